package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class OverviewContentObserver extends ContentObserver {
	final WeatherOverviewScreen screen;

	public OverviewContentObserver(final WeatherOverviewScreen screen) { 
        super(new Handler());

        this.screen = screen;}

    @Override
    public final void onChange(final boolean selfChange) {
        // Data has changed, show the current city right away
        if (screen.hasSkiReport()) {
            screen.showSingleCity(screen.cities[screen.cityIndex]);
        } else {
        	screen.selectCity(screen.cities[screen.cityIndex]);
        }

        // Trigger load of complete city data if there isn't one already running,
        // otherwise schedule a delayed refresh
        if (screen.weatherLoadTask == null) {
            screen.weatherLoadTask = (OverviewLoadTask)new OverviewLoadTask(screen).execute((Void)null);
        } else if (!screen.uiHandler.hasMessages(1)) {
            screen.uiHandler.sendMessageDelayed(screen.uiHandler.obtainMessage(1), 500L);
        }
    }
}
