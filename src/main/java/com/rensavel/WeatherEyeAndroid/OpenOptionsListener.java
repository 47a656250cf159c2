/*
 * Click handler that starts OptionScreen as a new activity from the given LongTermBugDetailScreen,
 * whichever view was clicked.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OpenOptionsListener implements OnClickListener {
	private final LongTermBugDetailScreen screen;

	OpenOptionsListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View button) {
		Intent intent = new Intent(screen, OptionScreen.class);

		screen.startActivity(intent);
	}
}
