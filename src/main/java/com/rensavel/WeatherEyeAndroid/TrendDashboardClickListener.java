/*
 * Opens the dashboard, passing the trend screen's city as the CITY extra when one is set, then
 * finishes the trend screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

/**
 * Returns to the dashboard screen
 */
final class TrendDashboardClickListener implements View.OnClickListener {

	final ChartTrendScreen screen;
	
	TrendDashboardClickListener(ChartTrendScreen screen)
	{
		super();
		this.screen = screen;
	}

    @Override
    public void onClick(View view)
    {
    	Intent dashboard = new Intent(screen, DashboardScreen.class);
    	if(screen.city != null)
    	{
    		dashboard.putExtra("CITY", screen.city);
    	}
    	screen.startActivity(dashboard.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
    	screen.finish();		
    }
};
