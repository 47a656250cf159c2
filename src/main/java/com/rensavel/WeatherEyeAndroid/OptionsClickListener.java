/*
 * Opens the options screen from the chart screen and, unlike the dashboard listener, does not
 * finish it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OptionsClickListener implements OnClickListener {
	final ChartScreen screen;
	OptionsClickListener(ChartScreen s) {
		screen = s;
	}
	@Override
	public final void onClick(View v) {
		screen.startActivity(new Intent(screen, OptionScreen.class));
	}
}
