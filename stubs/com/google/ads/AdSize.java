// Stand-in for the old AdMob SDK's banner size.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
