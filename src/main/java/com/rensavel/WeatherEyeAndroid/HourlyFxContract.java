package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Content URI for the hourlyfx table. Only _id and dtGMT are projected.
 */
public final class HourlyFxContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/hourlyfx");

	/**
	 * Each column maps to itself, so names pass through unchanged.
	 */
	public static HashMap getProjectionMap() {
		HashMap projectionMap;
		projectionMap = new HashMap<String, String>();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put("dtGMT", "dtGMT");
		return projectionMap;
	}
}
