/*
 * Holds the content-provider URI for warnings and builds a projection map in which each of
 * thirteen column names maps to itself; these match the columns WarningLoadTask requests.
 * createFromCursor turns a whole cursor into an array of Warning objects.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class WarningsContract {
	public static final Uri contentUri = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/warnings");

	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put("language", "language");
		map.put("source", "source");
		map.put("location", "location");
		map.put("n", "n");
		map.put("discussion", "discussion");
		map.put("warningId", "warningId");
		map.put("name", "name");
		map.put("message", "message");
		map.put("status", "status");
		map.put("type", "type");
		map.put("dtGmt", "dtGmt");
		map.put("expirationGmt", "expirationGmt");
		return map;
	}

	/**
	 * Reads each row of the cursor with Warning.fromCursor, in cursor order. A null cursor gives an
	 * empty array.
	 */
	public static Warning[] createFromCursor(Cursor cursor) {
		// A null cursor makes the length 0, so the loop condition fails before moveToPosition is
		// ever called on it.
		Warning[] rows = new Warning[cursor != null ? cursor.getCount() : 0];
		// Rows are reached by absolute position, so the cursor's starting position does not
		// matter. If moveToPosition fails early, the remaining slots stay null. The cursor is left
		// open for the caller to close.
		for (int i = 0; i < rows.length && cursor.moveToPosition(i); i++) {
			rows[i] = Warning.fromCursor(cursor);
		}
		return rows;
	}
}
