package com.syvodor.adev;

import static org.junit.Assert.*;

import org.junit.Test;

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
		panel.updatePhysics();
		assertEquals(Choosef.class.getName(), siguiente(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
		panel.updatePhysics();
		assertNull(siguiente(intro));
	}
}
