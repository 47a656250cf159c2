/*
 * Click handler that closes the given LongTermBugDetailScreen by calling finish on it, whichever
 * view was clicked.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseScreenListener implements OnClickListener {
	private final LongTermBugDetailScreen screen;

	CloseScreenListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View button) {
		screen.finish();
	}
}
