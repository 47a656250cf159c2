/*
 * Holds the content-provider URI for uvfx periods and builds an identity projection map of the
 * three columns UvfxPeriodRecord reads; each call returns a new map.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class UvfxPeriodsContract {
	public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/uvfxperiods");

	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put("periodNumber", "periodNumber");
		map.put("uv_value", "uv_value");
		return map;
	}
}
