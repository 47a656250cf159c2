/*
 * Reacts to content changes by starting a LoadWarningsTask for the screen unless
 * screen.refreshTask already holds one, so a change during a load starts no second task.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class LongTermWarningsObserver extends ContentObserver {

	final LongTermDetailScreen screen;

	public LongTermWarningsObserver(LongTermDetailScreen parent, Handler handler) {
		super(handler);
		screen = parent;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (screen.refreshTask == null) {
			screen.refreshTask = new LoadWarningsTask(screen);
			screen.refreshTask.execute((Void) null);
		}

		super.onChange(selfChange);
	}

}
