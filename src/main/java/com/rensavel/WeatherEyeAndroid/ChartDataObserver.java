/*
 * Reacts to a change notification by starting a forecast reload for the chart screen, unless a
 * load is already pending.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The chart screen ContentObserver
 */
final class ChartDataObserver extends ContentObserver 
{
	
	final ChartScreen screen;

	public ChartDataObserver(ChartScreen context, Handler handler)
	{
		super(handler);
		this.screen = context;
		
	}

	@Override
	public void onChange(boolean selfChange)
	{
		// A non-null refreshTask means a load is still running; ForecastDataLoader sets it back to
		// null when it finishes.
		if(screen.refreshTask == null)
		{
			screen.refreshTask = new ForecastDataLoader(screen);
			screen.refreshTask.execute((Void) null);
		}
		
		super.onChange(selfChange);
	}
	
} // end ChartDataObserver
