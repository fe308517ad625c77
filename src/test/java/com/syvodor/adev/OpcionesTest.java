/*
 * Checks the options screen: the sound button flips the stored audio flag and its mark, the plan
 * chooser obeys that flag, and reset asks first, then restores starting values but keeps the
 * survival record.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class OpcionesTest extends Prueba {

	/**
	 * Resource id that the button's left compound drawable was built from, which tells which mark
	 * it shows.
	 */
	private static int marca(Button boton) {
		return shadowOf(boton.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void elBotonDeSonidoApagaYEnciendeElAudio() {
		Opciones opciones = abrir(Opciones.class);
		Button sonido = opciones.findViewById(R.id.btnsonido);
		assertEquals(R.drawable.acierto, marca(sonido));
		sonido.performClick();
		assertFalse(prefs.getBoolean("audio", true));
		assertEquals(R.drawable.fallo, marca(sonido));
		// A fresh Opciones reads the stored flag, so it shows the same mark.
		assertEquals(R.drawable.fallo, marca(abrir(Opciones.class).findViewById(R.id.btnsonido)));

		// With the audio off, choosing a plan plays no sound.
		Choosef choosef = abrir(Choosef.class);
		choosef.findViewById(R.id.plan1).performClick();
		esperar();
		assertNotNull(siguiente(choosef));
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(choosef.mediaPlayer).getState());

		sonido.performClick();
		assertTrue(prefs.getBoolean("audio", false));
		assertEquals(R.drawable.acierto, marca(sonido));
	}

	/**
	 * Presses reset, answers the newest dialog with the given button and lets its effects run.
	 */
	private static void reiniciar(Opciones opciones, int boton) {
		opciones.findViewById(R.id.btnreset).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(boton).performClick();
		esperar();
	}

	@Test
	public void reiniciarPreguntaYVuelveAlPrincipioSinTocarElRecord() {
		prefs.edit().putInt("stage", 7).putInt("nivelu2", 3).putInt("timerec", 60).putInt("vidanod", 30)
				.putInt("puntos", 900).putInt("recordsup", 400).putBoolean("intro", false).commit();
		Opciones opciones = abrir(Opciones.class);
		reiniciar(opciones, DialogInterface.BUTTON_NEGATIVE);
		// The negative answer leaves the stored progress as it was.
		assertEquals(7, prefs.getInt("stage", 0));

		reiniciar(opciones, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, prefs.getInt("stage", 0));
		assertEquals(1, prefs.getInt("nivelu1", 0));
		assertEquals(0, prefs.getInt("nivelu2", -1));
		assertEquals(100, prefs.getInt("timerec", 0));
		assertEquals(20, prefs.getInt("vidanod", 0));
		assertEquals(0, prefs.getInt("puntos", -1));
		assertTrue(prefs.getBoolean("intro", false));
		// Of the seeded values only recordsup keeps what it had.
		assertEquals(400, prefs.getInt("recordsup", 0));

		// The back button returns to Portada and finishes the screen.
		opciones.findViewById(R.id.btnsonatras).performClick();
		assertEquals(Portada.class.getName(), siguiente(opciones).getComponent().getClassName());
		assertTrue(opciones.isFinishing());
	}
}
