/*
 * Checks the score screen built from its puntos and record extras: a score above the record is
 * announced and shared as a new one, an equal score is not.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;

public class RecordTest extends Prueba {

	/**
	 * Opens Record with the score and the previous record as intent extras.
	 */
	private static Record record(int puntos, int rec) {
		return abrir(Record.class, new Intent().putExtra("puntos", puntos).putExtra("record", rec));
	}

	@Test
	public void unNuevoRecordSeAnunciaYSeComparte() {
		Record pantalla = record(80, 50);
		assertEquals("Points: 80", ((TextView) pantalla.findViewById(R.id.tupuntuacion)).getText().toString());
		TextView nuevo = pantalla.findViewById(R.id.nuevorec);
		assertEquals(View.VISIBLE, nuevo.getVisibility());
		assertEquals("New record!", nuevo.getText().toString());
		pantalla.findViewById(R.id.btncompartir).performClick();
		Intent compartir = siguiente(pantalla);
		assertEquals("My new record", compartir.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I scored 80", compartir.getStringExtra(Intent.EXTRA_TEXT));
		// The menu button returns to Portada and finishes the screen.
		pantalla.findViewById(R.id.btnmenu).performClick();
		assertEquals(Portada.class.getName(), siguiente(pantalla).getComponent().getClassName());
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void igualarElRecordNoEsUnNuevoRecord() {
		Record pantalla = record(50, 50);
		assertNotEquals(View.VISIBLE, pantalla.findViewById(R.id.nuevorec).getVisibility());
		pantalla.findViewById(R.id.btncompartir).performClick();
		// Without a new record the share subject is the plain score one.
		assertEquals("My score", siguiente(pantalla).getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
