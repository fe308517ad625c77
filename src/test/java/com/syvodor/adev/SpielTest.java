/*
 * Drives the game screen through direct touches, frames and ticks, reading private lists by
 * reflection. It covers the start delay, placing ufos and firing the nod laser, clearing a stage,
 * losing, back, resuming, the stage 1 tutorial, locked buttons and waits, a stage's bug mix and
 * the bomb ufo.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.MotionEvent;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SpielTest extends Prueba {
	private Spiel spiel;
	private Spiel.Panel panel;

	@Before
	public void menu() {
		// Portada measures the screen density that the game reads.
		abrir(Portada.class);
	}

	private void jugar(int fase) {
		spiel = abrir(Spiel.class, new Intent().putExtra("num", fase));
		panel = spiel.mipanel;
	}

	/**
	 * A touch down at the button's centre, with no up.
	 */
	private void pulsar(Rect boton) {
		panel.onTouchEvent(toque(MotionEvent.ACTION_DOWN, boton.centerX(), boton.centerY()));
	}

	private void soltarOvni(float x, float y) {
		panel.onTouchEvent(toque(MotionEvent.ACTION_DOWN, x, y));
		panel.onTouchEvent(toque(MotionEvent.ACTION_UP, x, y));
	}

	private ArrayList<GraphicObject> lista(String nombre) throws Exception {
		return campo(panel, nombre);
	}

	private void dibujar(int veces) {
		Canvas lienzo = lienzo();
		for (int i = 0; i < veces; i++) panel.onDraw(lienzo);
	}

	/** Puts every bug under the nod laser with one life left and fires it until all are dead. */
	private void matarBichos() throws Exception {
		// Bugs are set at x = anchop / 2 - 10, under the nod laser, and the laser stays on for one
		// frame per bug.
		for (GraphicObject bicho : lista("_bugs")) {
			bicho.getCoordinates().setX(panel.anchop / 2 - 10);
			bicho.setLife(1);
		}
		panel.timeLaserNod = lista("_bugs").size();
		dibujar(panel.timeLaserNod);
	}

	@Test
	public void unOvniEntraEnJuegoYElLaserDelNodDispara() throws Exception {
		prefs.edit().putInt("nivelu3", 1).commit();
		jugar(1);
		// For 199 frames play has not begun and button 1 is ignored; the 200th frame sets estado
		// 1.
		dibujar(199);
		pulsar(panel.rec_boton1);
		assertEquals(0, panel.botonActivo);
		dibujar(1);
		assertEquals(1, panel.estado);

		pulsar(panel.rec_boton1);
		soltarOvni(200, 60);
		assertEquals(1, lista("_ufos").size());
		assertEquals(1, lista("_ufos").get(0).getTipo());

		GraphicObject bicho = lista("_bugs").get(0);
		bicho.getCoordinates().setX(panel.anchop / 2 - 10);
		int vida = bicho.getLife();
		pulsar(panel.rec_boton3);
		// Firing sets the laser to 20 frames and button 3's wait to 100, and plays the las3 sound.
		assertEquals(20, panel.timeLaserNod);
		assertEquals(100, panel.wait_u3);
		SoundPool sonidos = campo(panel, "soundPool");
		assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.las3));
		dibujar(1);
		// One frame with the bug under the laser costs it one life.
		assertEquals(vida - 1, bicho.getLife());
	}

	@Test
	public void limpiarLaFaseGuardaLaSiguienteYLosPuntosYAbreLasMejoras() throws Exception {
		jugar(1);
		panel.estado = 1;
		matarBichos();
		// The next stage is stored at once; the points and the move to Giftp come only after 120
		// more frames.
		assertEquals(2, panel.estado);
		assertEquals(2, prefs.getInt("stage", 1));
		dibujar(120);
		assertEquals(6 * 5 + 20 * 15, prefs.getInt("puntos", 0));
		assertEquals(Giftp.class.getName(), siguiente(spiel).getComponent().getClassName());
		assertTrue(spiel.isFinishing());
	}

	@Test
	public void repetirUnaFaseNoAvanzaYLaUltimaLlevaAlFinal() throws Exception {
		prefs.edit().putInt("stage", 40).commit();
		// Replaying 39 with stage 40 stored leaves it; clearing 40 stores 41, and after 220 frames
		// the end screen opens instead of Giftp.
		jugar(39);
		matarBichos();
		assertEquals(40, prefs.getInt("stage", 1));
		jugar(40);
		matarBichos();
		assertEquals(41, prefs.getInt("stage", 1));
		dibujar(120 + 100);
		assertEquals(Fin.class.getName(), siguiente(spiel).getComponent().getClassName());
	}

	@Test
	public void sinVidaElNodPierdeYVuelveAlMenu() throws Exception {
		prefs.edit().putInt("vidanod", 3).commit();
		jugar(1);
		GraphicObject bicho = lista("_bugs").get(0);
		bicho.getCoordinates().setY(21);
		// With 3 lives, one bug shot at y 21 and a single tick leave the nod at 0 lives and estado
		// 4.
		panel.shot_bug(bicho.getCoordinates(), bicho, 2);
		panel.updatePhysics();
		assertEquals(0, panel.vidanod);
		assertEquals(4, panel.estado);
		dibujar(149);
		// The lost state lasts 150 frames before Portada opens.
		assertNull(siguiente(spiel));
		dibujar(1);
		assertEquals(Portada.class.getName(), siguiente(spiel).getComponent().getClassName());
		assertTrue(spiel.isFinishing());
	}

	@Test
	public void atrasVuelveAlMenu() throws Exception {
		jugar(1);
		// Back waits for the frame that is being drawn.
		assertTrue(atrasEnMitadDeUnCuadro(panel, () -> panel.dibuja));
		// dibuja ends false, so the loop draws no more.
		assertFalse(panel.dibuja);
		assertEquals(Portada.class.getName(), siguiente(spiel).getComponent().getClassName());
		assertTrue(spiel.isFinishing());
	}

	@Test
	public void alVolverLaPartidaSigue() {
		jugar(1);
		// After leaving and returning, 200 frames still start play as on a first opening.
		salirYVolver(panel);
		dibujar(200);
		assertEquals(1, panel.estado);
	}

	@Test
	public void elTutorialDeLaFaseUnoSigueAlJugador() {
		jugar(1);
		panel.estado = 1;
		assertEquals(1, panel.pasotutorial);
		// The step follows the player: 1 at start, 2 after button 1, 3 once the ufo is placed.
		pulsar(panel.rec_boton1);
		assertEquals(2, panel.pasotutorial);
		soltarOvni(200, 60);
		assertEquals(3, panel.pasotutorial);
		for (int tic = 0; tic < 97; tic++) panel.updatePhysics();
		// After 97 ticks wait_u1 reads 3 and the step stays 3; one more tick and frame end the
		// tutorial.
		assertEquals(3, panel.wait_u1);
		dibujar(1);
		assertEquals(3, panel.pasotutorial);
		panel.updatePhysics();
		dibujar(1);
		assertEquals(0, panel.pasotutorial);

		jugar(2);
		assertEquals(0, panel.pasotutorial);
	}

	@Test
	public void losBotonesBloqueadosYLasEsperasNoDejanJugar() throws Exception {
		jugar(2);
		panel.estado = 1;
		pulsar(panel.rec_boton2);
		pulsar(panel.rec_boton3);
		pulsar(panel.rec_boton4);
		// On stage 2 buttons 2 to 4 are locked: none becomes active and no laser fires.
		assertEquals(0, panel.botonActivo);
		assertEquals(0, panel.timeLaserNod);

		pulsar(panel.rec_boton1);
		soltarOvni(200, 60);
		// A second release is refused until 100 ticks have passed.
		soltarOvni(100, 60);
		assertEquals(1, lista("_ufos").size());
		for (int tic = 0; tic < 100; tic++) panel.updatePhysics();
		soltarOvni(100, 60);
		assertEquals(2, lista("_ufos").size());
		// A touch low on the screen places nothing: it only sends a waiting bomb ufo.
		for (int tic = 0; tic < 100; tic++) panel.updatePhysics();
		soltarOvni(100, 300);
		assertEquals(2, lista("_ufos").size());
	}

	@Test
	public void laTablaDeFasesMezclaVariasClasesDeBichos() throws Exception {
		jugar(25);
		// Stage 25 holds 11 bugs: five of type 105 and three each of 116 and 109.
		int[] cuenta = new int[130];
		for (GraphicObject bicho : lista("_bugs")) cuenta[bicho.getTipo()]++;
		assertEquals(11, lista("_bugs").size());
		assertEquals(5, cuenta[105]);
		assertEquals(3, cuenta[116]);
		assertEquals(3, cuenta[109]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unOvniBombaExplotaConSusSeisImagenes() throws Exception {
		prefs.edit().putInt("nivelu4", 1).commit();
		jugar(1);
		panel.estado = 1;
		// With nivelu4 at 1, button 4 adds a type 4 ufo at once, and releasing low on the screen
		// sets its estado to 2.
		pulsar(panel.rec_boton4);
		GraphicObject bomba = lista("_ufos").get(0);
		assertEquals(4, bomba.getTipo());
		soltarOvni(150, 300);
		assertEquals(2, bomba.getEstado());
		Canvas lienzo = lienzo();
		int imagenes = 0;
		// Stops when the bomb leaves the list or after 30 frames in estado 3; 7 such frames are
		// expected, ending on animExp index 5.
		while (lista("_ufos").contains(bomba) && imagenes < 30) {
			panel.updatePhysics();
			panel.onDraw(lienzo);
			if (bomba.getEstado() == 3) imagenes++;
		}
		assertFalse(lista("_ufos").contains(bomba));
		assertEquals(7, imagenes);
		assertSame(panel.animExp.get(5), bomba.getGraphic());
	}
}
