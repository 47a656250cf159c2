/*
 * Holds the content URI for long-term forecast data and builds a projection map whose two columns,
 * _id and dtGMT, each map to themselves.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class LongTermFxContract {

	/** The Constant contentUri. */
	public final static Uri contentUri
		= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/longtermfx");
	
	/**
	 * Projection map.
	 *
	 * @return the hash map
	 */
	public static HashMap projectionMap() {
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("dtGMT", "dtGMT");
		return projectionMap;		
	}
	
	
}
