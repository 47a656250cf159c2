/*
 * Groups one chart row's text views with its selection flag, index and data.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.TextView;

public final class ChartRowHolder {
	public TextView titleView;
	public TextView valueView;
	public TextView unitView;
	public boolean selected;
	public int index;
	public Object data;
}
