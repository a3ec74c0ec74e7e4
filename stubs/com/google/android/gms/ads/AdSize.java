/*
 * Stand-in for the Google Mobile Ads SDK's AdSize, which no registry here serves.
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * No size; the SDK banner is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
}
