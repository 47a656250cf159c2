/*
 * Holds the content URI for weather observation rows and builds the identity column map for them.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class ObservationTable {
  public static final Uri observationsUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/observations");

  /**
   * A new map is built on each call, mapping every column name to itself;
   * CurrentConditions.fromCursor reads these same seventeen columns by name, so a column added
   * here also needs a field there to be read.
   */
  public static HashMap<String, String> getProjectionMap() {
    HashMap<String, String> projectionMap = new HashMap<String, String>();
    projectionMap.put("_id", "_id");
    projectionMap.put("dtLocal", "dtLocal");
    projectionMap.put("weatherCode", "weatherCode");
    projectionMap.put("temperature", "temperature");
    projectionMap.put("feelsLike", "feelsLike");
    projectionMap.put("windDirection", "windDirection");
    projectionMap.put("windSpeed", "windSpeed");
    projectionMap.put("windGustSpeed", "windGustSpeed");
    projectionMap.put("humidity", "humidity");
    projectionMap.put("pressure", "pressure");
    projectionMap.put("visibility", "visibility");
    projectionMap.put("ceiling", "ceiling");
    projectionMap.put("sunriseTime", "sunriseTime");
    projectionMap.put("sunsetTime", "sunsetTime");
    projectionMap.put("nameFr", "nameFr");
    projectionMap.put("nameEn", "nameEn");
    projectionMap.put("dtGMT", "dtGMT");
    return projectionMap;
  }
}
