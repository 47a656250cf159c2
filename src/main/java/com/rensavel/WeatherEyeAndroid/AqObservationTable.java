/*
 * Holds the content URI for air-quality observation rows, a fixed station-code map and the column
 * map used for those rows.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class AqObservationTable {
  public static final Uri aqObservationsUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/aqobservations");

  /**
   * Each code maps to itself; the map is filled once when the class loads, and it is public and
   * mutable.
   */
  public static final HashMap<String, String> stationCodes = new HashMap<String, String>();
  static {
    stationCodes.put("QMTL1", "QMTL1");
    stationCodes.put("QMTL2", "QMTL2");
    stationCodes.put("QMTL3", "QMTL3");
    stationCodes.put("QMTL4", "QMTL4");
  }

  /**
   * A new map is built on every call, so a caller can change its copy freely; each column name
   * maps to itself.
   */
  public static HashMap<String, String> getProjectionMap() {
    HashMap<String, String> projectionMap = new HashMap<String, String>();
    projectionMap.put("_id", "_id");
    projectionMap.put("dtLocal", "dtLocal");
    projectionMap.put("aqIndex", "aqIndex");
    projectionMap.put("pollutionCode", "pollutionCode");
    projectionMap.put("dtGMT", "dtGMT");
    return projectionMap;
  }
}
