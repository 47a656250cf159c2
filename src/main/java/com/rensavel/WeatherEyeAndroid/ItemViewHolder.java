/*
 * Cached child views of one grid tile, stored as the view's tag so recycled views skip
 * findViewById.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder {
    public View icon;
	public TextView label;
	public ProgressBar spinner;
}
