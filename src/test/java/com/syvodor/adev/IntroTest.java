/*
 * Drives the intro panel tick by tick: its text changes on the way, Choosef opens once after the
 * 150th tick, progress survives leaving and returning, and each frame fully covers the one before.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class IntroTest extends Prueba {

	@Test
	public void trasCientoCincuentaTicsAbreElegirFaseYCambiaElTextoPorElCamino() {
		Intro intro = abrir(Intro.class);
		Intro.Panel panel = intro.mipanel;
		for (int i = 1; i <= 150; i++) {
			panel.updatePhysics();
			panel.onDraw(lienzo());
			if (i == 50) assertEquals("Only your ufos can stop them.", panel.textoa1);
			if (i == 110) assertEquals("Defend the nod!", panel.textoa1);
		}
		assertNull(siguiente(intro));
		// Tick 151 starts Choosef and finishes the intro; tick 152 starts nothing more.
		panel.updatePhysics();
		assertEquals(Choosef.class.getName(), siguiente(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
		panel.updatePhysics();
		assertNull(siguiente(intro));
	}

	@Test
	public void alVolverLaIntroSigueDondeIba() {
		Intro intro = abrir(Intro.class);
		Intro.Panel panel = intro.mipanel;
		for (int i = 0; i < 100; i++) panel.updatePhysics();
		salirYVolver(panel);
		// 100 ticks before leaving and 51 after add up to the same 151 that open Choosef, so the
		// count was kept.
		for (int i = 0; i < 51; i++) panel.updatePhysics();
		assertEquals(Choosef.class.getName(), siguiente(intro).getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cadaCuadroTapaLaLineaDelAnterior() {
		Intro intro = abrir(Intro.class);
		Intro.Panel panel = intro.mipanel;
		// The surface keeps what earlier frames drew: 55 frames cross the first change of line.
		Bitmap pantalla = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		for (int i = 1; i <= 55; i++) {
			panel.updatePhysics();
			panel.onDraw(new Canvas(pantalla));
		}
		// The next frame shows the same alien, alone on a clean screen.
		Bitmap solo = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		panel.onDraw(new Canvas(solo));
		// Equal bitmaps mean the 55 frames drawn on one canvas left nothing behind the last one.
		assertTrue(pantalla.sameAs(solo));
	}
}
