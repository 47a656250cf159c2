package com.rensavel.WeatherEyeAndroid;

/**
 * Receives a view's new width and height.
 */
public interface SizeChangeListener {
	void onSizeChanged(int w, int h);    
}
