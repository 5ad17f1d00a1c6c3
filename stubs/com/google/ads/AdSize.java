/*
 * Stand-in for the AdMob ad service's AdSize, which is not rebuilt here: just the banner size
 * (320 x 50 dp) that MainActivity asks for.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
