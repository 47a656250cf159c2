/*
 * Starts WeatherEyeServices with its timer action after the device boots and after this app's own
 * package is replaced, but only when a roaming city id is stored or at least one widget exists.
 * After a replacement it first removes the stored weather profile timestamp and config.xml, resets
 * DataProvider and requests a new profile from the same service.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WeatherEyeReceiver extends BroadcastReceiver {

	private static void startWeatherService(Context context) {
		// Example: ROAMINGCITY missing (-1) and zero widgets starts nothing; ROAMINGCITY 0 or one
		// widget starts the timer.
		int roamingCityId = context.getSharedPreferences(context.getResources().getString(R.string.app_prefs), Context.MODE_PRIVATE).getInt("ROAMINGCITY", -1);
		if (roamingCityId >= 0 || (WidgetCity.countWidgets(context) > 0)){
			Intent serviceIntent = new Intent(context, WeatherEyeServices.class);
			serviceIntent.setAction("WeatherEyeServices_system_timer");
			context.startService(serviceIntent);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			startWeatherService(context);
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// ACTION_PACKAGE_REPLACED arrives for any package, so act only when the replaced
			// package is this app. It then drops tsWeatherProfile, config.xml and the
			// DataProvider instance before asking the service for a profile.
			if (intent.getData().getSchemeSpecificPart().equals(context.getPackageName())) {
				SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.app_prefs), 0).edit();
				editor.remove("tsWeatherProfile");
				editor.commit();
				context.deleteFile("config.xml");
				DataProvider.reset();

				// The profile request is sent before the timer start, so the service receives the
				// two actions in that order.
				Intent profileIntent = new Intent(context, WeatherEyeServices.class);
				profileIntent.setAction("WeatherEyeServices_profile");
				context.startService(profileIntent);

				startWeatherService(context);
				return;
			}
		}
	}
}
