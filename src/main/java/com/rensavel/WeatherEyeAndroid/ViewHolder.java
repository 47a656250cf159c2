/*
 * Caches one city row's child views; WidgetCityListAdapter stores it as the row's tag.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public CheckedTextView checkedText;
	public ImageView icon;
	public TextView title;
	public TextView subtitle;

	ViewHolder() { }
}
