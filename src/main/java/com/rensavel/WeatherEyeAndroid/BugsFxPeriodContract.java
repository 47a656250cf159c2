/*
 * Holds the content URI for bug-forecast period rows and a projection map naming the nine columns
 * BugsFxPeriod.fromCursor reads, each mapped to itself.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class BugsFxPeriodContract {
	
	public static final Uri BUGSFX_PERIOD_CONTENT_URI =
		Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/bugsfxperiods");
	
	/**
	 * Each call builds a new map, so a caller may change its copy without affecting the next
	 * caller.
	 */
	public static HashMap getProjectionMap() {
		HashMap projectionMap = new HashMap();
		
		projectionMap.put("_id", "_id");
		projectionMap.put("periodNumber", "periodNumber");
		projectionMap.put("dtLocal", "dtLocal");
		projectionMap.put("species1Level", "species1Level");
		projectionMap.put("species2Level", "species2Level");
		projectionMap.put("species3Level", "species3Level");
		projectionMap.put("species4Level", "species4Level");
		projectionMap.put("species5Level", "species5Level");
		projectionMap.put("species6Level", "species6Level");
		
		return projectionMap;
	}
}
