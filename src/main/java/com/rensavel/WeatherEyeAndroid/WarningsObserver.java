/*
 * Starts a new WarningsLoadTask when the observed content changes, unless one is already running.
 * screen.refreshTask serves as the running flag and is cleared in the task's onPostExecute.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class WarningsObserver extends ContentObserver {

	final LongTermBugDetailScreen screen;

	public WarningsObserver(LongTermBugDetailScreen screen, Handler handler) {
		super(handler);
		
		this.screen = screen;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		if (screen.refreshTask == null) {
			screen.refreshTask = new WarningsLoadTask(screen, (byte) 0);
			screen.refreshTask.execute(new Void[] { null });
		}
		super.onChange(selfChange);
	}
}
