/*
 * Names the sporefx table's columns and its content URI, and builds an identity projection map
 * over them; SporeReport.fromCursor looks up columns by these same names.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class SporeContract {

	/**
	 * Built the same way as in SkiReportContract: the authority, a slash, then TABLE_NAME.
	 */
	public static final Uri CONTENT_URI 
	= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider"
	+ "/" + SporeContract.Table.TABLE_NAME);
	
    /**
     * Returns a new map on every call, with 5 entries, _ID included, each column name mapped to
     * itself.
     */
    public static HashMap getProjectionMap() {

    	HashMap projection = new HashMap();
    	
    	projection.put(SporeContract.Table._ID, SporeContract.Table._ID);
    	projection.put(SporeContract.Table.COLUMN_NAME_DTLOCAL, SporeContract.Table.COLUMN_NAME_DTLOCAL);
    	projection.put(SporeContract.Table.COLUMN_NAME_LEVEL, SporeContract.Table.COLUMN_NAME_LEVEL);
    	projection.put(SporeContract.Table.COLUMN_NAME_SPORENAME, SporeContract.Table.COLUMN_NAME_SPORENAME);
    	projection.put(SporeContract.Table.COLUMN_NAME_DTGMT, SporeContract.Table.COLUMN_NAME_DTGMT);
    	
    	return projection;
    	
    }
	
    /**
     * Gets _ID from BaseColumns; the other columns are declared here.
     */
    public static abstract class Table implements BaseColumns {
    	
    	public static final String TABLE_NAME = "sporefx";
    	
    	public static final String COLUMN_NAME_DTLOCAL = "dtLocal";
    	public static final String COLUMN_NAME_LEVEL = "level";
    	public static final String COLUMN_NAME_SPORENAME = "sporeName";
    	public static final String COLUMN_NAME_DTGMT = "dtGMT";
    	
    }
	
}
