/*
 * Callback interface reporting that an item moved from one position to another.
 */
package com.rensavel.WeatherEyeAndroid;

public interface SizeChangeListener {
	void onItemMoved(int from, int to);
}
