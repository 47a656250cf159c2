/*
 * Holds the provider URI for the aqfxperiods table and an identity projection map, in which each
 * of the five column names maps to itself.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class AqfxPeriodsContract
{
	public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider" +
		"/aqfxperiods");

	/**
	 * Builds a new map on each call, so a caller that changes it does not affect later callers.
	 */
	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put("_id", "_id");
		map.put("periodNumber", "periodNumber");
		map.put("dtLocal", "dtLocal");			
		map.put("aqIndex", "aqIndex");	
		map.put("dtGMT", "dtGMT");			
		return map;
	}
}
