package com.rensavel.WeatherEyeAndroid;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Column names and the URI for the short-term forecast period table. ForecastDay.fromCursor looks
 * columns up by these exact strings.
 */
public final class ShortTermFxContract2 {

	/**
	 * Authority plus "/shorttermfxperiods". The table name is the only path segment.
	 */
	public static final Uri CONTENT_URI 
	= Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider"
	+ "/" + ShortTermFxContract2.Table.TABLE_NAME);
	
	/**
	 * Maps every column to itself, so a query using it exposes each column under its own name. A
	 * column left out here reaches ForecastDay as -1 from getColumnIndex, and that field stays
	 * null.
	 */
	public static HashMap getProjectionMap() {
		
		HashMap projection = new HashMap();
		
		projection.put(ShortTermFxContract2.Table._ID, ShortTermFxContract2.Table._ID);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_PERIODNUMBER, ShortTermFxContract2.Table.COLUMN_NAME_PERIODNUMBER);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_PERIODTYPE, ShortTermFxContract2.Table.COLUMN_NAME_PERIODTYPE);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_DTLOCAL, ShortTermFxContract2.Table.COLUMN_NAME_DTLOCAL);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_WEATHERCODE, ShortTermFxContract2.Table.COLUMN_NAME_WEATHERCODE);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_TEMPERATURE, ShortTermFxContract2.Table.COLUMN_NAME_TEMPERATURE);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_FEELSLIKE, ShortTermFxContract2.Table.COLUMN_NAME_FEELSLIKE);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_WINDDIRECTION, ShortTermFxContract2.Table.COLUMN_NAME_WINDDIRECTION);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_WINDSPEED, ShortTermFxContract2.Table.COLUMN_NAME_WINDSPEED);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_WINDGUSTSPEED, ShortTermFxContract2.Table.COLUMN_NAME_WINDGUSTSPEED);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_HUMIDITY, ShortTermFxContract2.Table.COLUMN_NAME_HUMIDITY);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_POP, ShortTermFxContract2.Table.COLUMN_NAME_POP);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_RAIN, ShortTermFxContract2.Table.COLUMN_NAME_RAIN);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_SNOW, ShortTermFxContract2.Table.COLUMN_NAME_SNOW);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_RAINRANGE, ShortTermFxContract2.Table.COLUMN_NAME_RAINRANGE);
		projection.put(ShortTermFxContract2.Table.COLUMN_NAME_SNOWRANGE, ShortTermFxContract2.Table.COLUMN_NAME_SNOWRANGE);
		
		return projection;
		
	}
	
	/**
	 * _ID comes from BaseColumns. Renaming any value here changes the column names
	 * ForecastDay.fromCursor looks up.
	 */
	public static abstract class Table implements BaseColumns {

		public static final String TABLE_NAME = "shorttermfxperiods";
		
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
