/*
 * Holds two strings; getText(0) returns the second constructor argument, and any other position
 * returns the first.
 */
package com.rensavel.WeatherEyeAndroid;

public final class BilingualText {
	
	private String primary = null;
	private String secondary = null;
	
	public BilingualText(String text1, String text2) {
		secondary = text1;
		primary = text2;
	}

	public final String getText(int pos) {
		return pos == 0 ? primary : secondary;
	}
	
}
