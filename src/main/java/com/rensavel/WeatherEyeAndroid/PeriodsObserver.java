/*
 * Starts a LoadPeriodsTask on any observed content change unless screen.loadTask already holds
 * one; LoadPeriodsTask clears that field when it finishes.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class PeriodsObserver extends ContentObserver {

	final LongTermDetailScreen screen;

	public PeriodsObserver(LongTermDetailScreen parent, Handler handler) {
		super(handler);
		screen = parent;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if(screen.loadTask == null){
			screen.loadTask = new LoadPeriodsTask(screen);
			screen.loadTask.execute((Void)null);
		}
		super.onChange(selfChange);
	}

}
