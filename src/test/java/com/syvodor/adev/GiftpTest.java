/*
 * Presses each upgrade button of the gift screen in turn, checking the value it stores and the
 * return to the plan chooser.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.widget.Button;
import org.junit.Test;

public class GiftpTest extends Prueba {

	@Test
	public void cadaMejoraSeGuardaAlAcabarSuPulsoYVuelveAElegirFase() {
		int[] botones = {R.id.bg1, R.id.bg2, R.id.bg3, R.id.bg4, R.id.bgmenos, R.id.bgmasvida, R.id.bgmasvidaufo};
		String[] claves = {"nivelu1", "nivelu2", "nivelu3", "nivelu4", "timerec", "vidanod", "vidaufo"};
		int[] valores = {2, 1, 1, 1, 95, 22, 10};
		for (int i = 0; i < botones.length; i++) {
			Giftp giftp = abrir(Giftp.class);
			giftp.findViewById(botones[i]).performClick();
			// Nothing is saved until the pulse has run, which esperar allows.
			assertFalse(prefs.contains(claves[i]));
			esperar();
			assertEquals(claves[i], valores[i], prefs.getInt(claves[i], -1));
			assertEquals(Choosef.class.getName(), siguiente(giftp).getComponent().getClassName());
			assertTrue(giftp.isFinishing());
		}
		// An owned weapon offers a level up instead of the new weapon.
		Giftp giftp = abrir(Giftp.class);
		// Button bg2 was pressed above, so nivelu2 is already stored as 1.
		assertEquals("Level up", ((Button) giftp.findViewById(R.id.bg2)).getText().toString());
	}
}
