package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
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

	/**
	 * Reads each row of the cursor with ForecastDay.fromCursor, in cursor order. A null cursor gives an
	 * empty array.
	 */
	public static ForecastDay[] createFromCursor(Cursor cursor) {
		ForecastDay[] rows = new ForecastDay[cursor != null ? cursor.getCount() : 0];
		for (int i = 0; i < rows.length && cursor.moveToPosition(i); i++) {
			rows[i] = ForecastDay.fromCursor(cursor);
		}
		return rows;
	}
}
