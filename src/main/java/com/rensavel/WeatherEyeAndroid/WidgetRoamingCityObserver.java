package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

// Loads the roaming city stored under ROAMINGCITY in a background task
// and places it in the city list
final class WidgetRoamingCityObserver extends ContentObserver {
	final WeatherEyeWidgetConfigure configure;
    public WidgetRoamingCityObserver(final WeatherEyeWidgetConfigure configure) {
        super(new Handler());

        this.configure = configure;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Load the city in a background task
        final int cityId = configure.prefs.getInt("ROAMINGCITY", -1);
        
        // -1 is the default when no ROAMINGCITY value is stored. Nothing is loaded then.
        if(cityId != -1) {
        	// configure is passed both as the owner and as the context.
        	new CityLoadTask(configure, configure, cityId).execute((Void)null);
        }
        
        super.onChange(selfChange);
    }
}
