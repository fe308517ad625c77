/*
 * Checks the title screen: the survival record line, the start button that shows the intro once at
 * high density, the buttons to other screens, the rate and share intents, and the dialog on back.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class PortadaTest extends Prueba {

	@Test
	public void elRecordDeSupervivenciaSoloSeMuestraCuandoHayUno() {
		// With no stored record the line stays empty.
		assertEquals("", ((TextView) abrir(Portada.class).findViewById(R.id.record)).getText().toString());
		prefs.edit().putInt("recordsup", 120).commit();
		assertEquals("Survival record: 120", ((TextView) abrir(Portada.class).findViewById(R.id.record)).getText().toString());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void empezarAbreLaIntroUnaVezEnPantallasDeAltaDensidad() {
		// At hdpi the first start opens Intro and stores intro as false, so the next start goes
		// straight to Choosef.
		Portada portada = abrir(Portada.class);
		portada.findViewById(R.id.iniciar).performClick();
		assertEquals(Intro.class.getName(), siguiente(portada).getComponent().getClassName());
		assertFalse(prefs.getBoolean("intro", true));
		assertTrue(portada.isFinishing());

		portada = abrir(Portada.class);
		portada.findViewById(R.id.iniciar).performClick();
		assertEquals(Choosef.class.getName(), siguiente(portada).getComponent().getClassName());
	}

	@Test
	public void empezarVaDirectoAElegirFaseEnPantallasDeDensidadMedia() {
		// At the default density Intro is skipped and the intro flag is not set to false.
		Portada portada = abrir(Portada.class);
		portada.findViewById(R.id.iniciar).performClick();
		assertEquals(Choosef.class.getName(), siguiente(portada).getComponent().getClassName());
		assertTrue(prefs.getBoolean("intro", true));
	}

	@Test
	public void cadaBotonAbreSuPantalla() {
		Portada portada = abrir(Portada.class);
		int[] botones = {R.id.inisuperv, R.id.botayuda, R.id.botinfo, R.id.botopciones};
		Class<?>[] pantallas = {Superv.class, Help.class, Info.class, Opciones.class};
		// All buttons are pressed on one Portada; each started intent is taken off the queue
		// before the next press.
		for (int i = 0; i < botones.length; i++) {
			portada.findViewById(botones[i]).performClick();
			assertEquals(pantallas[i].getName(), siguiente(portada).getComponent().getClassName());
		}
		// Help and Info are opened too, to check that their layouts hold these images.
		assertNotNull(abrir(Help.class).findViewById(R.id.imghelp));
		assertNotNull(abrir(Info.class).findViewById(R.id.imgasesval));
	}

	@Test
	public void valorarYCompartir() {
		Portada portada = abrir(Portada.class);
		// Rate sends a view intent to the store page; share sends a plain-text intent with a fixed
		// subject and text.
		portada.findViewById(R.id.rate).performClick();
		Intent valorar = siguiente(portada);
		assertEquals(Intent.ACTION_VIEW, valorar.getAction());
		assertEquals("market://details?id=com.syvodor.adev", valorar.getDataString());

		portada.findViewById(R.id.share).performClick();
		Intent compartir = siguiente(portada);
		assertEquals(Intent.ACTION_SEND, compartir.getAction());
		assertEquals("text/plain", compartir.getType());
		assertEquals("Try this game", compartir.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I am playing a small arcade game. Try it!", compartir.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void atrasPreguntaAntesDeSalir() {
		// Back opens a dialog each time: negative keeps the screen, neutral opens a store search
		// and keeps it, positive finishes it.
		Portada portada = abrir(Portada.class);
		responder(portada, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(portada.isFinishing());

		responder(portada, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://search?q=pub:syvodor", siguiente(portada).getDataString());
		assertFalse(portada.isFinishing());

		responder(portada, DialogInterface.BUTTON_POSITIVE);
		assertTrue(portada.isFinishing());
	}

	private static void responder(Portada portada, int boton) {
		// Presses back on the activity, clicks the given button of the newest dialog and runs the
		// looper.
		portada.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(boton).performClick();
		esperar();
	}
}
