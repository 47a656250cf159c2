/*
 * Opens the options screen from the long-term detail screen on tap; it uses startActivity, so no
 * result returns to the detail screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LongTermOptionsClickListener implements OnClickListener {

	final LongTermDetailScreen screen;

	LongTermOptionsClickListener(LongTermDetailScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View view) {
		final Intent intent = new Intent(screen, OptionScreen.class);
		screen.startActivity(intent);
	}
}
