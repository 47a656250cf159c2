/*
 * Content URI, column names and an identity projection map for flu report count rows.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;

import java.util.HashMap;

public final class FluReportCountContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/flureportcounts");

	/**
	 * Builds a fresh map on each call, with each column mapped to itself.
	 */
	public static HashMap getProjectionMap() {
		HashMap map = new HashMap();
		map.put(Columns.ID, Columns.ID);
		map.put(Columns.OVERALL, Columns.OVERALL);
		map.put(Columns.WEEKLY, Columns.WEEKLY);
		map.put(Columns.FLU_TYPE, Columns.FLU_TYPE);
		map.put(Columns.REGION, Columns.REGION);
		return map;
	}

	public static final class Columns {
		public static final String ID = "_id";
		public static final String OVERALL = "overall";
		public static final String WEEKLY = "weekly";
		/**
		 * The type lives in the column fluGroup, which FluReportCount reads as a FluType ordinal.
		 */
		public static final String FLU_TYPE = "fluGroup";
		public static final String REGION = "region";
	}
}
