/*
 * Opens the options screen on top of the trend screen; unlike the dashboard listener, it leaves
 * the current screen running.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

/**
 * Start the Options Screen
 */
final class TrendOptionsClickListener implements View.OnClickListener {
    
	final ChartTrendScreen screen;
	
	TrendOptionsClickListener(ChartTrendScreen screen)
	{
		super();
		this.screen = screen;
	} 
	
    @Override
    public void onClick(View v)
    {
        // start options screen
    	Intent options = new Intent(screen, OptionScreen.class);
    	screen.startActivity(options);
    }
}
