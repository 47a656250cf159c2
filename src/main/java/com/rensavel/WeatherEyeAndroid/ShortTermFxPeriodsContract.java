/*
 * Describes the shorttermfxperiods table behind the content provider: its name, its column names,
 * the content URI built from them, and a projection map from each column to itself. The nested
 * Table holds the names, and CONTENT_URI and getProjectionMap read them. A column added to Table
 * stays out of the map until it is put there too. Rows reach this table when
 * WeatherEyeServices.storeRows meets elements of that name.
 */
package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class ShortTermFxPeriodsContract {

	/**
	 * The URI is the provider authority with TABLE_NAME as its only path segment, so renaming the
	 * table moves the URI as well.
	 */
	public static final Uri CONTENT_URI 
	= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider"
	+ "/" + ShortTermFxPeriodsContract.Table.TABLE_NAME);
	
	/**
	 * Maps each name to itself, the shape SQLiteQueryBuilder.setProjectionMap takes, so queries
	 * see the stored column names unchanged.
	 */
	public static HashMap getProjectionMap() {
		
		// A fresh map is built on each call, so a caller that changes it affects no other caller.
		HashMap projection = new HashMap();
		
		projection.put(ShortTermFxPeriodsContract.Table._ID, ShortTermFxPeriodsContract.Table._ID);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODNUMBER, ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODNUMBER);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODTYPE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODTYPE);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_DTLOCAL, ShortTermFxPeriodsContract.Table.COLUMN_NAME_DTLOCAL);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WEATHERCODE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_WEATHERCODE);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_TEMPERATURE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_TEMPERATURE);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_FEELSLIKE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_FEELSLIKE);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDDIRECTION, ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDDIRECTION);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDSPEED, ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDSPEED);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDGUSTSPEED, ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDGUSTSPEED);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_HUMIDITY, ShortTermFxPeriodsContract.Table.COLUMN_NAME_HUMIDITY);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_POP, ShortTermFxPeriodsContract.Table.COLUMN_NAME_POP);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAIN, ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAIN);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOW, ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOW);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAINRANGE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAINRANGE);
		projection.put(ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOWRANGE, ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOWRANGE);
		
		return projection;
		
	}
	
	/**
	 * Abstract and never instantiated. BaseColumns supplies _ID ("_id"), the first key put above.
	 */
	public static abstract class Table implements BaseColumns {

		/**
		 * Equals the element name that storeRows sends to insertShortTermPeriods, with text values
		 * quoted first.
		 */
		public static final String TABLE_NAME = "shorttermfxperiods";
		
		/**
		 * Each name must match an attribute of the fetched row elements, since storeRows copies
		 * attribute names unchanged as column keys.
		 */
		public static final String COLUMN_NAME_PERIODNUMBER = "periodNumber";
		public static final String COLUMN_NAME_PERIODTYPE = "periodType";
		public static final String COLUMN_NAME_DTLOCAL = "dtLocal";
		public static final String COLUMN_NAME_WEATHERCODE = "weatherCode";
		public static final String COLUMN_NAME_TEMPERATURE = "temperature";
		public static final String COLUMN_NAME_FEELSLIKE = "feelsLike";
		public static final String COLUMN_NAME_WINDDIRECTION = "windDirection";
		public static final String COLUMN_NAME_WINDSPEED = "windSpeed";
		public static final String COLUMN_NAME_WINDGUSTSPEED = "windGustSpeed";
		public static final String COLUMN_NAME_HUMIDITY = "humidity";
		public static final String COLUMN_NAME_POP = "pop";
		public static final String COLUMN_NAME_RAIN = "rain";
		public static final String COLUMN_NAME_SNOW = "snow";
		public static final String COLUMN_NAME_RAINRANGE = "rainRange";
		public static final String COLUMN_NAME_SNOWRANGE = "snowRange";
		
	}
	
}
