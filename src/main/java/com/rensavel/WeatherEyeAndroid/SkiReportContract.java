/*
 * Names the skireports table's columns and its content URI, and builds a projection map over those
 * columns. SkiReport.fromCursor looks up columns by these same constants, so a column added here
 * must also be read there and put into getProjectionMap.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class SkiReportContract {

	/**
	 * The URI is the provider authority followed by a slash and TABLE_NAME, so renaming the table
	 * changes the URI too.
	 */
	public static final Uri CONTENT_URI 
	= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider"
	+ "/" + SkiReportContract.Table.TABLE_NAME);
	
    /**
     * Returns a new raw HashMap that maps each of the 13 column names, _ID included, to itself.
     * Every call builds its own map, so a caller may change the result without affecting other
     * callers.
     */
    public static HashMap getProjectionMap() {

    	HashMap projection = new HashMap();
    	
    	projection.put(SkiReportContract.Table._ID, SkiReportContract.Table._ID);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_DTLOCAL, SkiReportContract.Table.COLUMN_NAME_DTLOCAL);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_LIFTSOPEN, SkiReportContract.Table.COLUMN_NAME_LIFTSOPEN);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_LIFTSTOTAL, SkiReportContract.Table.COLUMN_NAME_LIFTSTOTAL);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_RUNSOPEN, SkiReportContract.Table.COLUMN_NAME_RUNSOPEN);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_RUNSTOTAL, SkiReportContract.Table.COLUMN_NAME_RUNSTOTAL);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_SNOWLAST24H, SkiReportContract.Table.COLUMN_NAME_SNOWLAST24H);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_SNOWBASE, SkiReportContract.Table.COLUMN_NAME_SNOWBASE);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_NAMEFR, SkiReportContract.Table.COLUMN_NAME_NAMEFR);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_NAMEEN, SkiReportContract.Table.COLUMN_NAME_NAMEEN);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_CONDITION1, SkiReportContract.Table.COLUMN_NAME_CONDITION1);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_CONDITION2, SkiReportContract.Table.COLUMN_NAME_CONDITION2);
    	projection.put(SkiReportContract.Table.COLUMN_NAME_DTGMT, SkiReportContract.Table.COLUMN_NAME_DTGMT);
    	
    	return projection;
    	
    }
	
    /**
     * BaseColumns supplies _ID, which is "_id", and _COUNT; this abstract class only holds
     * constants.
     */
    public static abstract class Table implements BaseColumns {
    	
    	public static final String TABLE_NAME = "skireports";
    	
    	/**
    	 * These strings must match the table's actual column names, including the capitalised
    	 * dtGMT.
    	 */
    	public static final String COLUMN_NAME_DTLOCAL = "dtLocal";
    	public static final String COLUMN_NAME_LIFTSOPEN = "liftsOpen";
    	public static final String COLUMN_NAME_LIFTSTOTAL = "liftsTotal";
    	public static final String COLUMN_NAME_RUNSOPEN = "runsOpen";
    	public static final String COLUMN_NAME_RUNSTOTAL = "runsTotal";
    	public static final String COLUMN_NAME_SNOWLAST24H = "snowLast24h";
    	public static final String COLUMN_NAME_SNOWBASE = "snowBase";
    	public static final String COLUMN_NAME_NAMEFR = "nameFr";
    	public static final String COLUMN_NAME_NAMEEN = "nameEn";
    	public static final String COLUMN_NAME_CONDITION1 = "condition1";
    	public static final String COLUMN_NAME_CONDITION2 = "condition2";
    	public static final String COLUMN_NAME_DTGMT = "dtGMT";
    	
    }
    
}
