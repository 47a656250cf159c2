/*
 * Opens ShortTermDetailScreen for the selected city with request code 0. It adds the ski report
 * data when present, and the tapped tile's tag as PERIOD_NUMBER. Clicks do nothing while cityIndex
 * is AdapterView.INVALID_POSITION.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ShortTermDetailClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    ShortTermDetailClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View tileView) {
        if (screen.cityIndex != AdapterView.INVALID_POSITION) {
            final Intent intent = new Intent(screen, ShortTermDetailScreen.class).
            		putExtra("CITY", screen.cities[screen.cityIndex]);

            // Include ski report data if present
            if (screen.hasSkiReport()) {
            	intent.putExtra("SKI_REPORT_DATA", screen.skiReportData);
            }

            // The tile's tag must hold an Integer or null; any other type makes the cast throw
            // ClassCastException.
            screen.startActivityForResult(intent.putExtra(
            			"PERIOD_NUMBER", (Integer)tileView.getTag()),
            			0);
        }
    }
}
