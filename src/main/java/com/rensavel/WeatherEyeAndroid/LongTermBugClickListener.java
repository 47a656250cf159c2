/*
 * On click, opens LongTermBugDetailScreen for the selected city with request code 0. Nothing
 * happens while cityIndex is AdapterView.INVALID_POSITION. Unlike the tile listeners, it sends no
 * ski report data or period number.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class LongTermBugClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    LongTermBugClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View bugView) {
        if (screen.cityIndex != AdapterView.INVALID_POSITION) {
            final Intent intent = new Intent(screen, LongTermBugDetailScreen.class).
            		putExtra("CITY", screen.cities[screen.cityIndex]);
            screen.startActivityForResult(intent, 0);
        }
    }
}
