/*
 * Checks that touching the end image starts Portada and finishes this screen.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import org.junit.Test;

public class FinTest extends Prueba {

	@Test
	public void tocarLaImagenVuelveAlMenu() {
		Fin fin = abrir(Fin.class);
		fin.findViewById(R.id.imgfin).performClick();
		assertEquals(Portada.class.getName(), siguiente(fin).getComponent().getClassName());
		assertTrue(fin.isFinishing());
	}
}
