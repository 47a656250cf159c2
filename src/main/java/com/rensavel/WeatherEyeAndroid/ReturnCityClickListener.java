/*
 * Returns a city to the calling activity and closes the screen. It sends the ski report's city
 * when the screen has a ski report, otherwise the screen's own city, under the CITY extra with
 * RESULT_OK.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ReturnCityClickListener implements OnClickListener {

	final LongTermDetailScreen screen;

	ReturnCityClickListener(LongTermDetailScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View view) {
		final Intent result = new Intent()
			.putExtra("CITY", screen.hasSkiReport() 
				? screen.skiReport.getCity() : screen.city);
		
		screen.setResult(Activity.RESULT_OK, result);
		screen.finish();
	}
}
