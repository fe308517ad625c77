// Stand-in for the old AdMob SDK's banner size: a standard banner is 320×50 dp.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int ancho, alto;

	AdSize(int ancho, int alto) {
		this.ancho = ancho;
		this.alto = alto;
	}
}
