package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

/**
 * Defines the format of the YesterdayHL table
 */
public final class YesterdayHighLowContract {
    /**
     * The table URI
     */
    public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/yesterdayhl");
    
    /**
     * Builds a projection map for queries.
     *
     * Projection maps identify the columns in a SQL query that are returned in the results.
     * 
     * @return The projection map
     */
    public static HashMap getProjectionMap() {
        // Each column maps to itself, so results keep the table's own names. These names must
        // match the names YesterdayHighLow.fromCursor reads.
        HashMap cityProjectionMap = new HashMap<String, String>();
        
        cityProjectionMap.put("_id", "_id");
        cityProjectionMap.put("temperatureMin", "temperatureMin");
        cityProjectionMap.put("temperatureMax", "temperatureMax");
        cityProjectionMap.put("dtGMT", "dtGMT");
                
        return cityProjectionMap;
    }
}
