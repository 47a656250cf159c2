/*
 * Holds one ski report row, read once from a cursor and afterwards only read back. fromCursor
 * fills the private fields from the current row using the column names in SkiReportContract.Table,
 * and the getters return them unchanged. Every value is a nullable box, so a missing column or a
 * NULL cell shows up as null to callers.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

public final class SkiReport {

	/**
	 * The constructor is private, so instances come only from fromCursor.
	 */
	private SkiReport() { }
	
	/**
	 * All fields start null and stay null unless fromCursor finds their column holding a non-NULL
	 * value.
	 */
	private Integer rowId = null;
	private Long dtLocal = null;
	private Integer liftsOpen = null;
	private Integer liftsTotal = null;
	private Integer runsOpen = null;
	private Integer runsTotal = null;
	private Integer snowLast24h = null;
	private Integer snowBase = null;
	private String nameFr = null;
	private String nameEn = null;
	private String condition1 = null;
	private String condition2 = null;
	private Long dtGmt = null;
	
	/**
	 * Reads whatever row the cursor is on without moving it, so the caller must position the
	 * cursor first. Column indexes are looked up again on each call, and a column missing from the
	 * projection gives -1 and is skipped.
	 */
	public static SkiReport fromCursor(Cursor cursor) {

		SkiReport result = new SkiReport();
		
		int colId = cursor.getColumnIndex(SkiReportContract.Table._ID);
		int colDtLocal = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_DTLOCAL);
		int colLiftsOpen = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_LIFTSOPEN);
		int colLiftsTotal = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_LIFTSTOTAL);
		int colRunsOpen = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_RUNSOPEN);
		int colRunsTotal = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_RUNSTOTAL);
		int colSnowLast24h = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_SNOWLAST24H);
		int colSnowBase = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_SNOWBASE);	
		int colNameFr = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_NAMEFR);	
		int colNameEn = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_NAMEEN);	
		int colCondition1 = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_CONDITION1);	
		int colCondition2 = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_CONDITION2);	
		int colDtGmt = cursor.getColumnIndex(SkiReportContract.Table.COLUMN_NAME_DTGMT);	

		if(colId != -1 && !cursor.isNull(colId)) {
			result.rowId = cursor.getInt(colId);
		}
		
		if(colDtLocal != -1 && !cursor.isNull(colDtLocal)) {
			result.dtLocal = cursor.getLong(colDtLocal);
		}
		
		if(colLiftsOpen != -1 && !cursor.isNull(colLiftsOpen)) {
			result.liftsOpen = cursor.getInt(colLiftsOpen);
		}
		
		if(colLiftsTotal != -1 && !cursor.isNull(colLiftsTotal)) {
			result.liftsTotal = cursor.getInt(colLiftsTotal);
		}
		
		if(colRunsOpen != -1 && !cursor.isNull(colRunsOpen)) {
			result.runsOpen = cursor.getInt(colRunsOpen);
		}
		
		if(colRunsTotal != -1 && !cursor.isNull(colRunsTotal)) {
			result.runsTotal = cursor.getInt(colRunsTotal);
		}
		
		if(colSnowLast24h != -1 && !cursor.isNull(colSnowLast24h)) {
			result.snowLast24h = cursor.getInt(colSnowLast24h);
		}
		
		if(colSnowBase != -1 && !cursor.isNull(colSnowBase)) {
			result.snowBase = cursor.getInt(colSnowBase);
		}
		
		if(colNameFr != -1 && !cursor.isNull(colNameFr)) {
			result.nameFr = cursor.getString(colNameFr);
		}
		
		if(colNameEn != -1 && !cursor.isNull(colNameEn)) {
			result.nameEn = cursor.getString(colNameEn);
		}
		
		if(colCondition1 != -1 && !cursor.isNull(colCondition1)) {
			result.condition1 = cursor.getString(colCondition1);
		}
		
		if(colCondition2 != -1 && !cursor.isNull(colCondition2)) {
			result.condition2 = cursor.getString(colCondition2);
		}
		
		// dtGmt is read as a long, like dtLocal, and both keep the stored number unchanged, with
		// no conversion here.
		if(colDtGmt != -1 && !cursor.isNull(colDtGmt)) {
			result.dtGmt = cursor.getLong(colDtGmt);
		}
		
		return result;
		
	}
	
	/**
	 * Each getter returns the boxed field as stored, which may be null. Assigning the result to an
	 * int unboxes it and throws NullPointerException when it is null.
	 */
	public final Integer getLiftsOpen() {
		return liftsOpen;
	}
	
	public final Integer getLiftsTotal() {
		return liftsTotal;
	}
	
	public final Integer getRunsOpen() {
		return runsOpen;
	}
	
	public final Integer getRunsTotal() {
		return runsTotal;
	}
	
	public final Integer getSnowLast24h() {
		return snowLast24h;
	}
	
	public final Integer getSnowBase() {
		return snowBase;
	}
	
	public final String getCondition1() {
		return condition1;
	}
	
	public final String getCondition2() {
		return condition2;
	}
	
	/**
	 * dtGmt is the only timestamp with a getter, and it is returned as the raw stored long.
	 */
	public final Long getDtGmt() {
		return dtGmt;
	}
		
}
