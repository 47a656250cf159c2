/*
 * Opens the dashboard screen, passing the current city when one is set, and finishes the chart
 * screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class DashboardClickListener implements OnClickListener {
	final ChartScreen screen;
	DashboardClickListener(ChartScreen s) {
		screen = s;
	}
	@Override
	public final void onClick(View v) {
		Intent homeIntent = new Intent(screen, DashboardScreen.class);
		if (screen.currentCity != null) {
			homeIntent.putExtra("CITY", screen.currentCity);
		}
		// FLAG_ACTIVITY_FORWARD_RESULT passes any pending result request from this screen on to
		// the dashboard.
		screen.startActivity(homeIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		screen.finish();
	}
}
