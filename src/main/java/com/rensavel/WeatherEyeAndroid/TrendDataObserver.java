/*
 * Starts a trend data reload on a change notification, unless one is already pending in the
 * screen's refreshTask field, which TrendDataLoader clears when it finishes.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The trend screen ContentObserver
 */
final class TrendDataObserver extends ContentObserver 
{

	final ChartTrendScreen screen;
	
	public TrendDataObserver(ChartTrendScreen context, Handler handler)
	{
		super(handler);
		this.screen = context;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		if(screen.refreshTask == null)
		{
			screen.refreshTask = new TrendDataLoader(screen);
			screen.refreshTask.execute((Void) null);
		}

		super.onChange(selfChange);
	}

} // end TrendDataObserver
