/*
 * Watches one compared city's data and, on change, reloads that city's hourly temperatures with a
 * CompareDataLoader for the slot at the stored position.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The chart screen ContentObserver
 */
final class CityDataObserver extends ContentObserver 
{
	
	final ChartScreen screen;

	
	/** The city position. */
	private int position;
	
	public CityDataObserver(ChartScreen context, Handler handler, int position)
	{
		super(handler);
		this.screen = context;
		this.position = position;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		// The city list may have shrunk since this observer was registered; then nothing is
		// loaded.
		City city = position < screen.cities.size() ? (City)screen.cities.get(position) : null;
		if(city != null)
		{
			new CompareDataLoader(screen, city, position).execute((Void) null);
			
			super.onChange(selfChange);
		}
	}
	
} // end CityDataObserver
