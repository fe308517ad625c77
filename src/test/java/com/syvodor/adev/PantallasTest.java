package com.syvodor.adev;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Every screen finds its layout, images and sounds in the density folders. */
public class PantallasTest extends Prueba {

	private void abrirTodas(float densidad) {
		abrir(Portada.class);
		assertEquals(densidad, Portada.densidad, 0.01);
		Activity[] pantallas = {abrir(Choosef.class), abrir(Spiel.class, new Intent().putExtra("num", 1)),
				abrir(Spiel.class, new Intent().putExtra("num", 21)), abrir(Giftp.class), abrir(Superv.class),
				abrir(Record.class, new Intent().putExtra("puntos", 1)), abrir(Fin.class)};
		for (Activity pantalla : pantallas) assertFalse(pantalla.isFinishing());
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
