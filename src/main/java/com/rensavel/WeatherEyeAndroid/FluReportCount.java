/*
 * Flu case counts for one region and flu type, built from a single cursor row whose columns are
 * named in FluReportCountContract. Fields that are missing or null in the row stay null, except
 * the flu type, which stays Unknown.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

public final class FluReportCount {
	private Integer id = null;
	private Integer overall = null;
	private Integer weekly = null;
	private FluType fluType = FluType.Unknown;
	private String region = null;

	private FluReportCount() {
	}

	/**
	 * Reads the current row only; columns absent from the projection return index -1 and are
	 * skipped.
	 */
	public static FluReportCount fromCursor(Cursor cursor) {
		FluReportCount report = new FluReportCount();
		int idIdx = cursor.getColumnIndex(FluReportCountContract.Columns.ID);
		int overallIdx = cursor.getColumnIndex(FluReportCountContract.Columns.OVERALL);
		int weeklyIdx = cursor.getColumnIndex(FluReportCountContract.Columns.WEEKLY);
		int fluTypeIdx = cursor.getColumnIndex(FluReportCountContract.Columns.FLU_TYPE);
		int regionIdx = cursor.getColumnIndex(FluReportCountContract.Columns.REGION);

		if (idIdx != -1 && !cursor.isNull(idIdx))
			report.id = cursor.getInt(idIdx);

		if (overallIdx != -1 && !cursor.isNull(overallIdx))
			report.overall = cursor.getInt(overallIdx);

		if (weeklyIdx != -1 && !cursor.isNull(weeklyIdx))
			report.weekly = cursor.getInt(weeklyIdx);

		if (fluTypeIdx != -1 && !cursor.isNull(fluTypeIdx))
			report.fluType = FluType.fromIndex(cursor.getInt(fluTypeIdx));

		if (regionIdx != -1 && !cursor.isNull(regionIdx))
			report.region = cursor.getString(regionIdx);

		return report;
	}

	public final Integer getOverall() {
		return overall;
	}

	public final Integer getWeekly() {
		return weekly;
	}

	public final FluType getFluType() {
		return fluType;
	}

	public final String getRegion() {
		return region;
	}
}
