/*
 * A weekly flu report read from one row of the flu reports cursor, with its stored millisecond
 * dates exposed as Date objects. Column names come from FluReportContract.Columns, and each field
 * is set only when its column is present and non-null. The level defaults to Unknown and fromIndex
 * never yields null, so getLevel never returns null. The other getters return null when data is
 * absent.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class FluReport {
	private Integer id = null;
	private FluActivityLevel level = FluActivityLevel.Unknown;
	private Integer weekNumber = null;
	private Long startDateLocal = null;
	private Long endDateLocal = null;
	private Long dtGmt = null;

	private FluReport() {
	}

	/**
	 * Uses the cursor's current row without moving it; an absent column gives index -1 and is
	 * skipped.
	 */
	public static FluReport fromCursor(Cursor cursor) {
		FluReport report = new FluReport();
		int idIdx = cursor.getColumnIndex(FluReportContract.Columns.ID);
		int activityLevelIdx = cursor.getColumnIndex(FluReportContract.Columns.ACTIVITY_LEVEL);
		int weekNumberIdx = cursor.getColumnIndex(FluReportContract.Columns.WEEK_NUMBER);
		int startDateLocalIdx = cursor.getColumnIndex(FluReportContract.Columns.START_DATE_LOCAL);
		int endDateLocalIdx = cursor.getColumnIndex(FluReportContract.Columns.END_DATE_LOCAL);
		int dtGmtIdx = cursor.getColumnIndex(FluReportContract.Columns.DATE_GMT);

		if (idIdx != -1 && !cursor.isNull(idIdx))
			report.id = cursor.getInt(idIdx);

		if (activityLevelIdx != -1 && !cursor.isNull(activityLevelIdx))
			report.level = FluActivityLevel.fromIndex(cursor.getInt(activityLevelIdx));

		if (weekNumberIdx != -1 && !cursor.isNull(weekNumberIdx))
			report.weekNumber = cursor.getInt(weekNumberIdx);

		if (startDateLocalIdx != -1 && !cursor.isNull(startDateLocalIdx))
			report.startDateLocal = cursor.getLong(startDateLocalIdx);

		if (endDateLocalIdx != -1 && !cursor.isNull(endDateLocalIdx))
			report.endDateLocal = cursor.getLong(endDateLocalIdx);

		if (dtGmtIdx != -1 && !cursor.isNull(dtGmtIdx))
			report.dtGmt = cursor.getLong(dtGmtIdx);

		return report;
	}

	public final FluActivityLevel getLevel() {
		return level;
	}

	public final Integer getWeekNumber() {
		return weekNumber;
	}

	public final Date getStartDateLocal() {
		// Converted with the same helper as the end date, so both share one time basis.
		if (startDateLocal != null)
			return WeatherUtils.fromUtcMillis(startDateLocal);

		return null;
	}

	public final Date getEndDateLocal() {
		if (endDateLocal != null)
			return WeatherUtils.fromUtcMillis(endDateLocal);

		return null;
	}

	/**
	 * Returned as raw milliseconds, unlike the start and end dates, which are converted to Date.
	 */
	public final Long getDtGmt() {
		return dtGmt;
	}
}
