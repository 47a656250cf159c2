/*
 * Names a provider content URI and a projection map in which each column name maps to itself.
 * These are exactly the six columns that PollenSource.fromCursor reads.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class PollenSourceContract
{

    public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/pollenfxsources");

    public static HashMap getProjectionMap()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("_id", "_id");
        hashmap.put("sourceNumber", "sourceNumber");
        hashmap.put("sourceName", "sourceName");
        hashmap.put("concentrationPerM3", "concentrationPerM3");
        hashmap.put("level", "level");
        hashmap.put("sourceIndex", "sourceIndex");
        return hashmap;
    }

}
