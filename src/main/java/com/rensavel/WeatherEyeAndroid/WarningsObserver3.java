package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class WarningsObserver3 extends ContentObserver {

	public WarningsObserver3(
			final ShortTermDetailScreen shortTermDetailScreen,
			final Handler handler) {
		super(handler);
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;
	
	@Override
	public final void onChange(final boolean selfChange) {
		// Any change to the observed warning content reruns the full warnings load and count.
		new WarningsLoadTask2(screen).execute((Void)null);
		super.onChange(selfChange);
	}

}
