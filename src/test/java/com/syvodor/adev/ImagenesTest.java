/*
 * Checks the width each asset loads with for a given Portada.densidad, and that the background and
 * intro paths ignore it.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImagenesTest extends Prueba {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Imagenes imagenes = new Imagenes();

	@After
	public void restaurar() {
		// The density is static, so it is reset to keep it from reaching other tests.
		Portada.densidad = 0;
	}

	private int ancho(String nombre, String ruta) {
		return ((BitmapDrawable) imagenes.getAssetImage(context, nombre, ruta).get()).getBitmap().getWidth();
	}

	@Test
	public void laDensidadEligeLaCarpetaDeImagenes() {
		Portada.densidad = 0.75f;
		// The expected widths step at 1 and at 1.5: 0.75 gives 150, 1 up to 1.4 gives 200, 1.5
		// gives 300.
		assertEquals(150, ancho("gover", "b"));
		Portada.densidad = 1f;
		assertEquals(200, ancho("gover", "b"));
		Portada.densidad = 1.4f;
		assertEquals(200, ancho("gover", "b"));
		Portada.densidad = 1.5f;
		assertEquals(300, ancho("gover", "b"));
	}

	@Test
	public void fondosEIntroNoDependenDeLaDensidad() {
		Portada.densidad = 1.5f;
		assertEquals(32, ancho("f3", "f"));
		assertEquals(160, ancho("intro1", "i"));
		// A background name asked for under the "b" path gives null.
		assertNull(imagenes.getAssetImage(context, "f3", "b"));
	}
}
