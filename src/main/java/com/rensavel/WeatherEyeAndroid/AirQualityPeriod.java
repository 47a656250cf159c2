/*
 * Builds an air-quality period from one database cursor row and turns its stored millisecond
 * timestamps into Dates. Each column is looked up by name and copied only if present and non-null,
 * so absent data stays null rather than zero.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class AirQualityPeriod {
	private Integer id = null;
	private Integer periodNumber = null;
	private Long dtLocal = null;
	private Integer aqIndex = null;
	private Long dtGmt = null;

	private AirQualityPeriod() {
	}

	/**
	 * Reads the cursor's current row; the caller positions it. Columns missing from the projection
	 * give index -1 and are skipped instead of throwing.
	 */
	public static AirQualityPeriod fromCursor(Cursor cursor) {
		AirQualityPeriod period = new AirQualityPeriod();
		int idIdx = cursor.getColumnIndex("_id");
		int periodNumberIdx = cursor.getColumnIndex("periodNumber");
		int dtLocalIdx = cursor.getColumnIndex("dtLocal");
		int indexIdx = cursor.getColumnIndex("aqIndex");
		int dtGmtIdx = cursor.getColumnIndex("dtGMT");

		if (idIdx != -1 && !cursor.isNull(idIdx))
			period.id = cursor.getInt(idIdx);

		if (periodNumberIdx != -1 && !cursor.isNull(periodNumberIdx))
			period.periodNumber = cursor.getInt(periodNumberIdx);

		if (dtLocalIdx != -1 && !cursor.isNull(dtLocalIdx))
			period.dtLocal = cursor.getLong(dtLocalIdx);

		if (indexIdx != -1 && !cursor.isNull(indexIdx))
			period.aqIndex = cursor.getInt(indexIdx);

		if (dtGmtIdx != -1 && !cursor.isNull(dtGmtIdx))
			period.dtGmt = cursor.getLong(dtGmtIdx);

		return period;
	}
	
	/**
	 * Returns null when the local time column was absent or null in the row.
	 */
	public final Date getLocalDate() {
		if (dtLocal != null)
			return WeatherUtils.fromUtcMillis(dtLocal);

		return null;
	}

	public final Date getGmtDate() {
		if (dtGmt != null)
			return WeatherUtils.fromUtcMillis(dtGmt);

		return null;
	}

	public final Integer getAqIndex() {
		return aqIndex;
	}
}
