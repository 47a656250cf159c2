package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

/*
 *  This class holds the content URI of the aqfx table and its projection map.
 */
public final class WeatherEyeContract 
{
	/**
	 * Content URI of the aqfx table.
	 */
	public static final Uri uri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/aqfx");

	//use this definition to setup "projection map," a mapping between the real column names in the database and the alias's.
	public static HashMap buildProjectionMap()
	{
		// Each key maps to itself, so the three columns keep their database names.
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("dtLocal", "dtLocal");
		projectionMap.put("dtGMT", "dtGMT");
		return projectionMap;
	}
	
}
