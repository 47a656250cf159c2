/*
 * Content URI and column names for flu report rows, plus an identity projection map that sends
 * each column name to itself.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class FluReportContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/flureports");

	/**
	 * A new map is built on each call, so one caller's changes do not reach another.
	 */
	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put(Columns.ID, Columns.ID);
		map.put(Columns.ACTIVITY_LEVEL, Columns.ACTIVITY_LEVEL);
		map.put(Columns.WEEK_NUMBER, Columns.WEEK_NUMBER);
		map.put(Columns.START_DATE_LOCAL, Columns.START_DATE_LOCAL);
		map.put(Columns.END_DATE_LOCAL, Columns.END_DATE_LOCAL);
		map.put(Columns.DATE_GMT, Columns.DATE_GMT);
		return map;
	}

	/**
	 * FluReport.fromCursor looks columns up by these names, so renaming one changes what it reads;
	 * the activity level is stored under level.
	 */
	public static final class Columns {
		public static final String ID = "_id";
		public static final String ACTIVITY_LEVEL = "level";
		public static final String WEEK_NUMBER = "weekNumber";
		public static final String START_DATE_LOCAL = "startDateLocal";
		public static final String END_DATE_LOCAL = "endDateLocal";
		public static final String DATE_GMT = "dtGMT";
	}
}
