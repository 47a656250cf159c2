/*
 * Opens OptionScreen with plain startActivity, so no result comes back. Unlike most overview
 * listeners, it does not require a selected city.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class OpenOptionsClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

	OpenOptionsClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
	}

    public final void onClick(final View buttonView) {
        screen.startActivity(new Intent(screen, OptionScreen.class));
    }
}
