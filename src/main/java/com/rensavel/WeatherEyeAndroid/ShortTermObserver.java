/*
 * Watches short-term forecast content and, on each change, starts a fresh ShortTermLoadTask, which
 * in turn reloads the hourly data and possibly the warnings.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class ShortTermObserver extends ContentObserver {

	public ShortTermObserver(
			final ShortTermDetailScreen shortTermDetailScreen,
			final Handler handler) {
		super(handler);
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	@Override
	public final void onChange(final boolean selfChange) {
		new ShortTermLoadTask(screen).execute((Void)null);
		super.onChange(selfChange);
	}
}
