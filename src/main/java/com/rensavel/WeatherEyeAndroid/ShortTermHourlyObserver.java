package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class ShortTermHourlyObserver extends ContentObserver {

	public ShortTermHourlyObserver(
			final ShortTermDetailScreen shortTermDetailScreen,
			final Handler handler) {
		// The handler decides which thread onChange runs on.
		super(handler);
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	@Override
	public final void onChange(final boolean selfChange) {
		// Reloads the hourly data with refresh set, so the ad reloads after the rows are refilled.
		new ShortTermHourlyLoadTask(screen, true).execute((Void)null);
		super.onChange(selfChange);
	}

}
