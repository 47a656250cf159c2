/*
 * Holds the content-provider URI for uvfx rows and builds a projection map in which each of the
 * four column names maps to itself. These are the columns UvfxRecord reads, and each call returns
 * a new map.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class UvfxContract {
	public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/uvfx");

	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put("dtLocal", "dtLocal");
		map.put("uvIndex", "uvIndex");
		map.put("dtGMT", "dtGMT");
		return map;
	}
}
