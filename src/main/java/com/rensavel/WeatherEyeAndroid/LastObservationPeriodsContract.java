/*
 * Supplies the content URI for last observation periods and a projection map of _id plus eleven
 * columns, each mapped to itself. Unlike the hourly period columns, it includes humidity,
 * pressure, visibility and ceiling, and leaves out periodNumber, pop, rain, snow and dtGMT.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class LastObservationPeriodsContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/lastobservationperiods");
	
	public static HashMap getProjectionMap() {
		HashMap projectionMap;
		projectionMap = new HashMap<String, String>();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put("dtLocal", "dtLocal");
		projectionMap.put("weatherCode", "weatherCode");
		projectionMap.put("temperature", "temperature");
		projectionMap.put("feelsLike", "feelsLike");
		projectionMap.put("windDirection", "windDirection");
		projectionMap.put("windSpeed", "windSpeed");
		projectionMap.put("windGustSpeed", "windGustSpeed");
		projectionMap.put("humidity", "humidity");
		projectionMap.put("pressure", "pressure");
		projectionMap.put("visibility", "visibility");
		projectionMap.put("ceiling", "ceiling");
		return projectionMap;
	}
}
