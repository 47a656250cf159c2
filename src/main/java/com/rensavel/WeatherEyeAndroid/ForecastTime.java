/*
 * Reads a forecast row's id, local time and GMT time from a cursor, setting each only when its
 * column exists and is non-null. It then exposes the local time as a Date and the GMT time as a
 * nullable Long.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class ForecastTime {
	
	private Integer rowId = null;
	private Long localTime = null;
	private Long gmtTime = null;
	
	public static ForecastTime fromCursor(Cursor cursor) {
		ForecastTime forecast = new ForecastTime();
		int idx;
		
		idx = cursor.getColumnIndex("_id");
		int rowIdIdx = idx;
		idx = cursor.getColumnIndex("dtLocal");
		int localTimeIdx = idx;
		idx = cursor.getColumnIndex("dtGMT");
		int gmtTimeIdx = idx;
		
		if (rowIdIdx != -1 && cursor.isNull(rowIdIdx) == false) {
			forecast.rowId = cursor.getInt(rowIdIdx);
		}
		if (localTimeIdx != -1 && cursor.isNull(localTimeIdx) == false) {
			forecast.localTime = cursor.getLong(localTimeIdx);
		}
		if (gmtTimeIdx != -1 && cursor.isNull(gmtTimeIdx) == false) {
			forecast.gmtTime = cursor.getLong(gmtTimeIdx);
		}
		return forecast;
	}
	
	/**
	 * Returns null when no local time was read; otherwise the stored value goes through
	 * WeatherUtils.fromUtcMillis.
	 */
	public final Date getLocalDate() {
		if (localTime != null) {
			return WeatherUtils.fromUtcMillis(localTime);
		}
		return null;
	}
	
	public final Long getGmtTime() {
		return gmtTime;
	}
	
	private ForecastTime() { }
}
