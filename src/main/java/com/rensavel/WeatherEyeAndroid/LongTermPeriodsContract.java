/*
 * Holds the content URI for long-term forecast periods and builds a projection map for that table.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class LongTermPeriodsContract {

	/** The Constant contentUri. */
	public final static Uri contentUri
		= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/longtermfxperiods");
	
	/**
	 * Projection map.
	 *
	 * @return the hash map
	 */
	public static HashMap projectionMap() {
		// A new map is built on each call; every key maps to an identical value, and the seventeen
		// keys match the columns LoadPeriodsTask requests and LongTermPeriod.fromCursor reads.
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("periodNumber", "periodNumber");
		projectionMap.put("dtLocal", "dtLocal");
		projectionMap.put("weatherCodeDay", "weatherCodeDay");
		projectionMap.put("weatherCodeNight", "weatherCodeNight");
		projectionMap.put("temperatureMin", "temperatureMin");
		projectionMap.put("temperatureMax", "temperatureMax");
		projectionMap.put("feelsLike", "feelsLike");
		projectionMap.put("sunlightHours", "sunlightHours");
		projectionMap.put("windDirection", "windDirection");
		projectionMap.put("windSpeed", "windSpeed");
		projectionMap.put("popDay", "popDay");
		projectionMap.put("popNight", "popNight");
		projectionMap.put("rain", "rain");
		projectionMap.put("snow", "snow");
		projectionMap.put("rainRange", "rainRange");
		projectionMap.put("snowRange", "snowRange");
		return projectionMap;		
	}
	
	
}
