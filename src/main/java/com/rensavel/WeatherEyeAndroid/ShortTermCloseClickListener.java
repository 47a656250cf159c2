package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handle clicks on Close menu item.
 *
 */
final class ShortTermCloseClickListener implements OnClickListener {

	ShortTermCloseClickListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;		
	}

	private final ShortTermDetailScreen screen;

	/**
	 * Return to calling activity.
	 * @param v		The View that was clicked.
	 */
	public final void onClick(final View v) {
		// Finishes without setting a result, so the caller gets the default canceled result.
		this.screen.finish();
	}
}
