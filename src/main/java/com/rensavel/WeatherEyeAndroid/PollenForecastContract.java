/*
 * Names a provider content URI and an identity projection map over _id and four time columns.
 * These are the same column names that TimePeriod.fromCursor reads.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class PollenForecastContract
{

    public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/pollenfx");

    public static HashMap getProjectionMap()
    {
        // Each column name maps to itself.
        HashMap hashmap = new HashMap();
        hashmap.put("_id", "_id");
        hashmap.put("dtLocal", "dtLocal");
        hashmap.put("startDateGMT", "startDateGMT");
        hashmap.put("endDateGMT", "endDateGMT");
        hashmap.put("dtGMT", "dtGMT");
        return hashmap;
    }

}
