/*
 * Replaces the overview with DashboardScreen when a city is selected, finishing this screen after
 * starting the new one. With a ski report present, the city sent is the one from the ski report
 * data. Otherwise it is the selected entry of cities.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class OpenDashboardClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;
    OpenDashboardClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View buttonView) {
        if (screen.cityIndex != AdapterView.INVALID_POSITION) {
            final Intent intent = new Intent(screen, DashboardScreen.class);
            
            if (screen.hasSkiReport()) {
            	intent.putExtra("CITY", screen.skiReportData.getCity());

            } else {
            	intent.putExtra("CITY", screen.cities[screen.cityIndex]);
            }

            // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target to the dashboard, so
            // finishing here does not cut the caller off from a reply.
            screen.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            screen.finish();
        }
    }
}
