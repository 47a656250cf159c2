package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handle clicks on Options menu.
 *
 */
final class ShortTermOptionsClickListener implements OnClickListener {

	ShortTermOptionsClickListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	/**
	 * Start options activity.
	 * @param v		The View that was clicked.
	 */
	public final void onClick(final View v) {
		// Opens the options screen from the detail screen, which stays underneath on the back
		// stack.
		final Intent i = new Intent(this.screen, OptionScreen.class);
		this.screen.startActivity(i);
	}
}
