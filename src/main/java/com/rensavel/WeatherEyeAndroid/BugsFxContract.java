/*
 * Holds the content URI for bugsfx rows and builds a projection map that maps each of its two
 * column names to itself.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class BugsFxContract {
	
	public static final Uri CONTENT_URI =
		Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/bugsfx");
	
	public static HashMap getProjectionMap() {
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("dtGMT", "dtGMT");
		
		return projectionMap;
	}
}
