/*
 * Listens for content changes and, whenever the screen already holds a pending lookup task, starts
 * a new ManualCityLoadTask and stores it in that same field.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the manual cities when the observed content changes.
 */
final class CityChangeObserver extends ContentObserver
{
	final AddLocationScreen screen;
	
	public CityChangeObserver(AddLocationScreen screenObject)
	{
		// new Handler() binds to the constructing thread's Looper, so onChange runs on that
		// thread.
		super(new Handler());
		screen = screenObject;
	}

	/* (non-Javadoc)
	 * @see android.database.ContentObserver#onChange(boolean)
	 */
	@Override
	public void onChange(boolean selfChange)
	{
		if ( screen.pendingLookupTask != null )
		{
			screen.pendingLookupTask = (ManualCityLoadTask)new ManualCityLoadTask(screen, (byte) 0).execute((Void)null);
		}
		
		super.onChange(selfChange);
	}
}
