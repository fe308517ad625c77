/*
 * Opens every game screen at low and high density and checks that none finishes at once, then
 * pauses and resumes five screens to watch each one's wake lock.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Every screen finds its layout, images and sounds in the density folders, and keeps the screen on only while it is shown. */
public class PantallasTest extends Prueba {

	/**
	 * Portada is opened first since it sets the static density the other screens read; the game
	 * screen is opened at stages 1 and 21.
	 */
	private void abrirTodas(float densidad) {
		abrir(Portada.class);
		assertEquals(densidad, Portada.densidad, 0.01);
		Activity[] pantallas = {abrir(Choosef.class), abrir(Spiel.class, new Intent().putExtra("num", 1)),
				abrir(Spiel.class, new Intent().putExtra("num", 21)), abrir(Giftp.class), abrir(Superv.class),
				abrir(Record.class, new Intent().putExtra("puntos", 1)), abrir(Fin.class)};
		for (Activity pantalla : pantallas) assertFalse(pantalla.isFinishing());
	}

	@Test
	public void laPantallaSoloSeQuedaEncendidaMientrasSeVe() throws Exception {
		abrir(Portada.class);
		for (Class<? extends Activity> clase : List.of(Intro.class, Choosef.class, Spiel.class, Giftp.class, Superv.class)) {
			ActivityController<? extends Activity> pantalla = Robolectric.buildActivity(clase).setup();
			// The lock is read from the private mWakeLock field by reflection.
			PowerManager.WakeLock bloqueo = campo(pantalla.get(), "mWakeLock");
			assertTrue(bloqueo.isHeld());
			pantalla.pause().stop();
			assertFalse(clase.getSimpleName(), bloqueo.isHeld());
			// Restarting and resuming must take the lock again.
			pantalla.restart().resume();
			assertTrue(bloqueo.isHeld());
		}
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void bajaDensidad() {
		abrirTodas(0.75f);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void altaDensidad() {
		abrirTodas(1.5f);
	}
}
