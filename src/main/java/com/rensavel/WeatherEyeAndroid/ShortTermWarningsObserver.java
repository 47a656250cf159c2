/*
 * Watches warnings content and, on each change, starts a new ShortTermWarningsLoadTask, which
 * refreshes the screen's warning lists and the displayed warning count.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class ShortTermWarningsObserver extends ContentObserver {

	public ShortTermWarningsObserver(
			final ShortTermDetailScreen shortTermDetailScreen,
			final Handler handler) {
		super(handler);
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;
	
	@Override
	public final void onChange(final boolean selfChange) {
		new ShortTermWarningsLoadTask(screen).execute((Void)null);
		super.onChange(selfChange);
	}

}
