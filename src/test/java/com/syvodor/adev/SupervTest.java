/*
 * Drives the survival screen through its panel: bugs keep arriving on a fixed tick count, every 30
 * kills raise the level, losing updates the stored record and opens Record, back stops drawing,
 * and the bomb ufo explodes away.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SupervTest extends Prueba {
	private Superv superv;
	private Superv.Panel panel;

	@Before
	public void jugar() {
		// Portada measures the screen density that the game reads.
		abrir(Portada.class);
		superv = abrir(Superv.class);
		panel = superv.mipanel;
	}

	private ArrayList<GraphicObject> lista(String nombre) throws Exception {
		return campo(panel, nombre);
	}

	private void dibujar(int veces) {
		Canvas lienzo = lienzo();
		for (int i = 0; i < veces; i++) panel.onDraw(lienzo);
	}

	@Test
	public void losBichosNoParanDeLlegar() throws Exception {
		assertEquals(1, lista("_bugs").size());
		// One bug at start and one more each 19th tick: 18 ticks keep 1, the 19th makes 2, and 57
		// more make 5.
		for (int tic = 0; tic < 18; tic++) panel.updatePhysics();
		assertEquals(1, lista("_bugs").size());
		panel.updatePhysics();
		assertEquals(2, lista("_bugs").size());
		for (int tic = 0; tic < 19 * 3; tic++) panel.updatePhysics();
		assertEquals(5, lista("_bugs").size());
	}

	@Test
	public void alVolverLosBichosSiguenLlegando() throws Exception {
		salirYVolver(panel);
		int bichos = lista("_bugs").size();
		// After leaving and returning, the next 19 ticks still add one bug.
		for (int tic = 0; tic < 19; tic++) panel.updatePhysics();
		assertEquals(bichos + 1, lista("_bugs").size());
	}

	@Test
	public void cadaTreintaMuertesDanUnaMejora() throws Exception {
		panel.nivelu3 = 1;
		// With the laser on for 29 frames the level stays 1; one more frame raises it to 2, sets
		// newataq_cont to 50 and adds 30 * 5 = 150 points.
		for (int i = 0; i < 40; i++) panel.addBug(1);
		for (GraphicObject bicho : lista("_bugs")) {
			bicho.getCoordinates().setX(panel.anchop / 2 - 10);
			bicho.setLife(1);
		}
		int puntos = panel.puntos;
		panel.timeLaserNod = 29;
		dibujar(29);
		assertEquals(1, panel.niveles);
		assertEquals(0, panel.newataq_cont);
		panel.timeLaserNod = 1;
		dibujar(1);
		assertEquals(puntos + 30 * 5, panel.puntos);
		assertEquals(2, panel.niveles);
		assertEquals(50, panel.newataq_cont);
		// The announced attack, mostrar_newat, must be between 1 and 7.
		assertTrue(panel.mostrar_newat >= 1 && panel.mostrar_newat <= 7);
	}

	/** A bug shot that reaches the nod with its last life point ends the game with this score. */
	private void perder(int puntos) throws Exception {
		// recordsup starts at 400, so callers can score above or below it.
		prefs.edit().putInt("recordsup", 400).commit();
		panel.puntos = puntos;
		panel.vidanod = 1;
		GraphicObject bicho = lista("_bugs").get(0);
		bicho.getCoordinates().setY(51);
		panel.shot_bug(bicho.getCoordinates(), bicho, 1);
		panel.updatePhysics();
		assertEquals(4, panel.estado);
	}

	@Test
	public void alPerderGuardaElMejorRecordYLoMuestra() throws Exception {
		perder(500);
		assertEquals(500, prefs.getInt("recordsup", 0));
		// 500 beats 400 and is stored at once; Record opens on the 250th frame with 500 as score
		// and record.
		dibujar(249);
		assertNull(siguiente(superv));
		dibujar(1);
		Intent record = siguiente(superv);
		assertEquals(Record.class.getName(), record.getComponent().getClassName());
		assertEquals(500, record.getIntExtra("puntos", 0));
		assertEquals(500, record.getIntExtra("record", 0));
		assertTrue(superv.isFinishing());
	}

	@Test
	public void unaPuntuacionPeorNoTocaElRecord() throws Exception {
		perder(300);
		// 300 leaves 400 stored and the record flag false.
		assertEquals(400, prefs.getInt("recordsup", 0));
		assertFalse(panel.record);
	}

	@Test
	public void atrasVuelveAlMenu() throws Exception {
		// Back waits for the frame that is being drawn.
		assertTrue(atrasEnMitadDeUnCuadro(panel, () -> panel.dibuja));
		assertFalse(panel.dibuja);
		assertEquals(Portada.class.getName(), siguiente(superv).getComponent().getClassName());
		assertTrue(superv.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unOvniBombaExplotaConSusSeisImagenes() throws Exception {
		panel.estado = 1;
		panel.nivelu4 = 1;
		// Play is started by setting estado 1; a touch down on button 4 adds the type 4 bomb ufo.
		panel.onTouchEvent(toque(MotionEvent.ACTION_DOWN, panel.rec_boton4.centerX(), panel.rec_boton4.centerY()));
		GraphicObject bomba = lista("_ufos").get(0);
		assertEquals(4, bomba.getTipo());
		// A down alone sends the bomb; the loop runs at most 30 ticks and frames.
		panel.onTouchEvent(toque(MotionEvent.ACTION_DOWN, 150, 300));
		Canvas lienzo = lienzo();
		for (int tic = 0; tic < 30 && lista("_ufos").contains(bomba); tic++) {
			panel.updatePhysics();
			panel.onDraw(lienzo);
		}
		assertFalse(lista("_ufos").contains(bomba));
		// The bomb leaves the list showing the last explosion image, animExp index 5.
		assertSame(panel.animExp.get(5), bomba.getGraphic());
	}
}
