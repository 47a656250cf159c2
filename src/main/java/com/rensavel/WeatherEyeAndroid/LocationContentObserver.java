/*
 * Refreshes the overview when observed content changes. If the screen stores no OverviewLoadTask,
 * one is started and stored. Otherwise message 1 is posted to the screen's uiHandler with a 500 ms
 * delay, but only when none is already queued. A burst of changes therefore leaves at most one
 * pending refresh.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class LocationContentObserver extends ContentObserver {
	final WeatherOverviewScreen screen;
    public LocationContentObserver(final WeatherOverviewScreen screen) {
        super(new Handler());
        this.screen = screen;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        if (screen.weatherLoadTask == null) {
            screen.weatherLoadTask = (OverviewLoadTask)new OverviewLoadTask(screen).execute((Void)null);
        } else if (!screen.uiHandler.hasMessages(1)) {
            screen.uiHandler.sendMessageDelayed(screen.uiHandler.obtainMessage(1), 500L);
        }
    }
}
