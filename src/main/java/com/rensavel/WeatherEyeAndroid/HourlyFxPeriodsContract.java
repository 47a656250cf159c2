/*
 * Supplies the content URI for hourly forecast periods and a projection map in which each key maps
 * to itself: _id plus the fourteen columns that HourlyFxPeriod.fromCursor reads. Each call to
 * getProjectionMap builds a new map, so a caller can change its copy without affecting others.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class HourlyFxPeriodsContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/hourlyfxperiods");

	public static HashMap getProjectionMap() {
		HashMap projectionMap;
		projectionMap = new HashMap<String, String>();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put("periodNumber", "periodNumber");
		projectionMap.put("dtLocal", "dtLocal");
		projectionMap.put("weatherCode", "weatherCode");
		projectionMap.put("temperature", "temperature");
		projectionMap.put("feelsLike", "feelsLike");
		projectionMap.put("windDirection", "windDirection");
		projectionMap.put("windSpeed", "windSpeed");
        projectionMap.put("windGustSpeed", "windGustSpeed");
        projectionMap.put("pop", "pop");
        projectionMap.put("rain", "rain");
        projectionMap.put("snow", "snow");
        projectionMap.put("rainRange", "rainRange");
        projectionMap.put("snowRange", "snowRange");
        projectionMap.put("dtGMT", "dtGMT");
		return projectionMap;
	}
}
