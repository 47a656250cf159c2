/*
 * Starts a new BugsDataLoadTask when the observed content changes, unless one is already running.
 * screen.loadTask serves as the running flag and is cleared by the task's onPostExecute.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class BugsForecastObserver extends ContentObserver {

	final LongTermBugDetailScreen screen;

	public BugsForecastObserver(LongTermBugDetailScreen screen, Handler handler) {
		super(handler);
		
		this.screen = screen;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		if (screen.loadTask == null) {
			screen.loadTask = new BugsDataLoadTask(screen, (byte) 0);
			screen.loadTask.execute(new Void[] { null });
		}
		super.onChange(selfChange);
	}
}
