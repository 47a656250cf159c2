package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Content URI for the hourlyfx table. Only _id and dtGMT are projected.
 */
public final class HourlyFxContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/hourlyfx");

	/**
	 * Each column maps to itself, so names pass through unchanged.
	 */
	public static HashMap getProjectionMap() {
		HashMap projectionMap;
		projectionMap = new HashMap<String, String>();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put("dtGMT", "dtGMT");
		return projectionMap;
	}

	/**
	 * Reads each row of the cursor with HourlyFxPeriod.fromCursor, in cursor order. A null cursor gives an
	 * empty array.
	 */
	public static HourlyFxPeriod[] createFromCursor(Cursor cursor) {
		HourlyFxPeriod[] rows = new HourlyFxPeriod[cursor != null ? cursor.getCount() : 0];
		for (int i = 0; i < rows.length && cursor.moveToPosition(i); i++) {
			rows[i] = HourlyFxPeriod.fromCursor(cursor);
		}
		return rows;
	}
}
