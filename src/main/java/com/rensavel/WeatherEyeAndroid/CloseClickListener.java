/*
 * Closes the long-term detail screen on tap by finishing the activity without setting a result.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {

	final LongTermDetailScreen screen;

	CloseClickListener(LongTermDetailScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View view) {
		screen.finish();
	}
}
