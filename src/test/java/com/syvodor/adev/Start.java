/*
 * Draws the opened Portada's decor view into an ARGB bitmap of the same size and writes it as a
 * PNG at full quality.
 */
package com.syvodor.adev;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: opens the launcher screen, Portada, and saves what it shows as target/portada.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		View pantalla = Robolectric.buildActivity(Portada.class).setup().get().getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The relative path is resolved against the directory the tests run in.
		File archivo = new File("target/portada.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Prints the absolute path so the image can be found.
		System.out.println(archivo);
	}
}
