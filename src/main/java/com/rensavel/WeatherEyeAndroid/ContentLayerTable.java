package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

/**
 * Utility methods to interact with the ContentLayer table in the database using a {@link ContentProvider}.
 */
public final class ContentLayerTable {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/contentlayers");

    /**
     * Creates a HashMap to hold the mapping between the column alias in the database and its key in
     * the Bundle.
     *
     * @return A HashMap object representing the mapping between the column alias in the database
     * and its key in the Bundle.
     */
    public static HashMap getProjectionMap() {

        // Identity mapping for the three columns that ContentLayer.fromCursor reads: _id,
        // layerName and contentCode.
        HashMap map = new HashMap();
        map.put("_id", "_id");

        map.put("layerName", "layerName");
        map.put("contentCode", "contentCode");

        return map;
    }
}
