/*
 * Click handler that returns the screen's city to the calling activity. It puts the city in a
 * result intent under the CITY extra, sets RESULT_OK, then finishes the screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ReturnCityListener implements OnClickListener {
	private final LongTermBugDetailScreen screen;

	ReturnCityListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View button) {
		Intent intent = new Intent();
		intent.putExtra("CITY", screen.city);

		screen.setResult(Activity.RESULT_OK, intent);
		screen.finish();
	}
}
