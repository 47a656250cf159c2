package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the report screen in UV mode for the selected city.
 */
final class UvClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    UvClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View buttonView) {
        if (screen.cityIndex != AdapterView.INVALID_POSITION) {
            final Intent intent = new Intent(screen, ReportScreen.class).
            		putExtra("CITY", screen.cities[screen.cityIndex]);

            // Include ski report data if present
            if (screen.hasSkiReport()) {
            	intent.putExtra("SKI_REPORT_DATA", screen.skiReportData);
            }

            // The report kind is sent as the enum ordinal, so reordering ForecastType changes which
            // report opens.
            screen.startActivityForResult(intent.putExtra(
            		"REPORT_TYPE",
            		ForecastType.UV.ordinal()),
            	            		0);
        }
    }
}
