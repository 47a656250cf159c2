package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handle clicks on Return City menu item.
 *
 */
final class ShortTermReturnCityClickListener implements OnClickListener {

	ShortTermReturnCityClickListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	/**
	 * Return current city to calling activity.
	 * @param v		The View that was clicked.
	 */
	public final void onClick(final View v) {
		final Intent i = new Intent();
		City c;
		// Ski reports carry their own city, so the returned city comes from the report rather than
		// screen.city.
		if (this.screen.hasSkiReport()) {
			c = this.screen.skiReport.getCity();
		}
		else {
			c = this.screen.city;
		}
		i.putExtra("CITY", c);
		// The result is set before finish() so the caller receives the city under the CITY key.
		this.screen.setResult(Activity.RESULT_OK, i);
		this.screen.finish();
	}
}
