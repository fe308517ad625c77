/*
 * Holds the state of one sprite: its bitmap, a type code fixed at construction, a position, a
 * speed with directions, several integer counters and an optional list of animation frames. The
 * Coordinates and Speed objects are created with the sprite and only ever changed in place. A
 * reference taken from getCoordinates or getSpeed therefore keeps tracking the sprite, which is
 * how the tests move bugs directly. Every counter starts at 0 and is reached only through its
 * plain getter and setter.
 */
package com.syvodor.adev;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A sprite of the game: the nod, a bug, a ufo or a shot, with its position, speed and counters.
 */
public class GraphicObject {
	private Bitmap graphic;
	private int tipo;
	private Coordinates coordinates = new Coordinates();
	private Speed speed = new Speed();
	private int life, estado, contador, extra, anim, freqshot, puntos, nivel;
	private ArrayList<Bitmap> animaciones = new ArrayList<Bitmap>();

	public GraphicObject(Bitmap graphic, int tipo) {
		this.graphic = graphic;
		this.tipo = tipo;
	}

	public Bitmap getGraphic() { return graphic; }
	public void setGraphic(Bitmap graphic) { this.graphic = graphic; }
	public Coordinates getCoordinates() { return coordinates; }
	/**
	 * Writes into the existing Coordinates instead of replacing it, so references handed out
	 * earlier see the new position.
	 */
	public void setCoordinates(int x, int y) { coordinates.setX(x); coordinates.setY(y); }
	public Speed getSpeed() { return speed; }
	/**
	 * Writes Speed's private fields directly, as Speed has no setX; the directions keep their
	 * current signs.
	 */
	public void setSpeed(int x, int y) { speed.x = x; speed.y = y; }
	public int getTipo() { return tipo; }
	public int getLife() { return life; }
	public void setLife(int life) { this.life = life; }
	public int getEstado() { return estado; }
	public void setEstado(int estado) { this.estado = estado; }
	public int getContador() { return contador; }
	public void setContador(int contador) { this.contador = contador; }
	public int getExtra() { return extra; }
	public void setExtra(int extra) { this.extra = extra; }
	public int getAnim() { return anim; }
	public void setAnim(int anim) { this.anim = anim; }
	public int getFreqshot() { return freqshot; }
	public void setFreqshot(int freqshot) { this.freqshot = freqshot; }
	public int getPuntos() { return puntos; }
	public void setPuntos(int puntos) { this.puntos = puntos; }
	public int getNivel() { return nivel; }
	public void setNivel(int nivel) { this.nivel = nivel; }
	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setAnimacion(ArrayList<Bitmap> animaciones) { this.animaciones = animaciones; }
	public ArrayList<Bitmap> getAnimaciones() { return animaciones; }

	public class Coordinates {
		private int x, y;

		public int getX() { return x; }
		public void setX(int x) { this.x = x; }
		public int getY() { return y; }
		public void setY(int y) { this.y = y; }
	}

	/**
	 * Steps per tick in x and y, and a direction for each, 1 or -1. A new speed steps 1 in x and
	 * 1 in y, heading right and down.
	 */
	public class Speed {
		private int x = 1, y = 1;
		private int xDirection = 1, yDirection = 1;

		public int getX() { return x; }
		public int getY() { return y; }
		public void setY(int y) { this.y = y; }
		public int getXDirection() { return xDirection; }
		public int getYDirection() { return yDirection; }
		public void toggleXDirection() { xDirection = -xDirection; }
		public void toggleYDirection() { yDirection = -yDirection; }
	}
}
