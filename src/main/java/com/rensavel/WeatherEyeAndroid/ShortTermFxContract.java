package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class ShortTermFxContract {
	public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/shorttermfx");
	
	/**
	 * Returns a new map on each call that maps _id and dtGMT to themselves.
	 */
	public static HashMap columnMap() {
		HashMap map = new HashMap();
		
		map.put("_id", "_id");
		map.put("dtGMT", "dtGMT");
		
		return map;
	}
}
