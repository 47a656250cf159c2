package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

/**
 * A long-term weather forecast period item.
 */
public final class LongTermPeriod {

	/**
	 * periodNumberValue receives the row's _id column, not periodNumber.
	 */
	private Integer periodNumberValue = null;
	private Integer periodNumber = null;
	private Long dtLocal = null;
	private String weatherCodeDay = null;
	private String weatherCodeNight = null;
	private Integer temperatureMin = null;
	private Integer temperatureMax = null;
	private Integer feelsLike = null;
	private Integer sunlightHours = null;
	private String windDirection = null;
	private Integer windSpeed = null;
	private Integer popDay = null;
	private Integer popNight = null;
	private Double rain = null;
	private Double snow = null;
	private String rainRange = null;
	private String snowRange = null;

	/**
	 * Instantiates a new long term period.
	 */
	private LongTermPeriod() {
	}

	/**
	 * From Cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return the long term period
	 */
	public static LongTermPeriod fromCursor(Cursor cursor) {
		// Built only here, since the constructor is private. Columns are found by name, so the
		// cursor may carry any subset in any order, and getColumnIndex returns -1 for a missing
		// column.
		LongTermPeriod period = new LongTermPeriod();

		int __id = cursor.getColumnIndex("_id");
		int __periodNumber = cursor
				.getColumnIndex("periodNumber");
		int __dtlocal = cursor
				.getColumnIndex("dtLocal");
		int __weatherCodeDay = cursor
				.getColumnIndex("weatherCodeDay");
		int __weatherCodeNight = cursor
				.getColumnIndex("weatherCodeNight");
		int __temperatureMin = cursor
				.getColumnIndex("temperatureMin");
		int __temperatureMax = cursor
				.getColumnIndex("temperatureMax");
		int __feelsLike = cursor
				.getColumnIndex("feelsLike");
		int __sunHours = cursor
				.getColumnIndex("sunlightHours");
		int __windDirection = cursor
				.getColumnIndex("windDirection");
		int __windSpeed = cursor
				.getColumnIndex("windSpeed");
		int __popDay = cursor
				.getColumnIndex("popDay");
		int __popNight = cursor
				.getColumnIndex("popNight");
		int __rainTotal = cursor
				.getColumnIndex("rain");
		int __snowTotal = cursor
				.getColumnIndex("snow");
		int __rainRange = cursor
				.getColumnIndex("rainRange");
		int __snowRange = cursor
				.getColumnIndex("snowRange");

		// Both checks matter. An index of -1 cannot be read, and the isNull check keeps a SQL NULL
		// from turning into a default value. Every field whose column is missing or NULL stays
		// null.
		if (__id != -1 && !cursor.isNull(__id)) {
			period.periodNumberValue = cursor.getInt(__id);
		}

		if (__periodNumber != -1 && !cursor.isNull(__periodNumber)) {
			period.periodNumber = cursor.getInt(__periodNumber);
		}

		if (__dtlocal != -1 && !cursor.isNull(__dtlocal)) {
			period.dtLocal = cursor.getLong(__dtlocal);
		}

		if (__weatherCodeDay != -1 && !cursor.isNull(__weatherCodeDay)) {
			period.weatherCodeDay = cursor.getString(__weatherCodeDay);
		}

		if (__weatherCodeNight != -1 && !cursor.isNull(__weatherCodeNight)) {
			period.weatherCodeNight = cursor.getString(__weatherCodeNight);
		}

		if (__temperatureMin != -1 && !cursor.isNull(__temperatureMin)) {
			period.temperatureMin = cursor.getInt(__temperatureMin);
		}

		if (__temperatureMax != -1 && !cursor.isNull(__temperatureMax)) {
			period.temperatureMax = cursor.getInt(__temperatureMax);
		}

		if (__feelsLike != -1 && !cursor.isNull(__feelsLike)) {
			period.feelsLike = cursor.getInt(__feelsLike);
		}

		if (__sunHours != -1 && !cursor.isNull(__sunHours)) {
			period.sunlightHours = cursor.getInt(__sunHours);
		}

		if (__windDirection != -1 && !cursor.isNull(__windDirection)) {
			period.windDirection = cursor.getString(__windDirection);
		}

		if (__windSpeed != -1 && !cursor.isNull(__windSpeed)) {
			period.windSpeed = cursor.getInt(__windSpeed);
		}

		if (__popDay != -1 && !cursor.isNull(__popDay)) {
			period.popDay = cursor.getInt(__popDay);
		}

		if (__popNight != -1 && !cursor.isNull(__popNight)) {
			period.popNight = cursor.getInt(__popNight);
		}

		// rain and snow are read as doubles, while the other numeric columns are read as ints.
		if (__rainTotal != -1 && !cursor.isNull(__rainTotal)) {
			period.rain = cursor.getDouble(__rainTotal);
		}

		if (__snowTotal != -1 && !cursor.isNull(__snowTotal)) {
			period.snow = cursor.getDouble(__snowTotal);
		}

		if (__rainRange != -1 && !cursor.isNull(__rainRange)) {
			period.rainRange = cursor.getString(__rainRange);
		}

		if (__snowRange != -1 && !cursor.isNull(__snowRange)) {
			period.snowRange = cursor.getString(__snowRange);
		}

		return (period);
	}

	/**
	 * Gets the period number.
	 * 
	 * @return the period number
	 */
	public final Integer getPeriodNumber() {
		return (periodNumber);
	}

	/**
	 * Gets the local date.
	 * 
	 * @return the date local
	 */
	public final Date getDateLocal() {
		// Returns null when dtLocal was absent; otherwise the value is converted by
		// WeatherUtils.fromUtcMillis.
		if (dtLocal != null) {
			return (WeatherUtils.fromUtcMillis(dtLocal.longValue()));
		}

		return (null);
	}
	
	/**
	 * Unlike getDateLocal, this unboxes directly. Call it only when dtLocal was present, or a
	 * NullPointerException is thrown.
	 */
	public final long getDtLocalMillis(){
		return dtLocal.longValue();
	}

	/**
	 * Gets the weather code day.
	 * 
	 * @return the weather code day
	 */
	public final String getWeatherCodeDay() {
		return (weatherCodeDay);
	}

	/**
	 * Gets the weather code night.
	 * 
	 * @return the weather code night
	 */
	public final String getWeatherCodeNight() {
		return (weatherCodeNight);
	}

	/**
	 * Gets the temperature min.
	 * 
	 * @return the temperature min
	 */
	public final Integer getTemperatureMin() {
		return (temperatureMin);
	}

	/**
	 * Gets the temperature max.
	 * 
	 * @return the temperature max
	 */
	public final Integer getTemperatureMax() {
		return (temperatureMax);
	}

	/**
	 * Gets the feels like.
	 * 
	 * @return the feelsLike
	 */
	public final Integer getFeelsLike() {
		return (feelsLike);
	}

	/**
	 * Gets the sunlight hours.
	 * 
	 * @return the sunlight hours
	 */
	public final Integer getSunlightHours() {
		return (sunlightHours);
	}

	/**
	 * Gets the wind direction.
	 * 
	 * @return the wind direction
	 */
	public final String getWindDirection() {
		return (windDirection);
	}

	/**
	 * Gets the wind speed.
	 * 
	 * @return the wind speed
	 */
	public final Integer getWindSpeed() {
		return (windSpeed);
	}

	/**
	 * Gets the pop day.
	 * 
	 * @return the pop day
	 */
	public final Integer getPopDay() {
		return (popDay);
	}

	/**
	 * Gets the pop night.
	 * 
	 * @return the pop night
	 */
	public final Integer getPopNight() {
		return (popNight);
	}

	/**
	 * Gets the rain.
	 * 
	 * @return the rain
	 */
	public final Double getRain() {
		return (rain);
	}

	/**
	 * Gets the snow.
	 * 
	 * @return the snow
	 */
	public final Double getSnow() {
		return (snow);
	}

	/**
	 * Gets the rain range.
	 * 
	 * @return the rain range
	 */
	public final String getRainRange() {
		return (rainRange);
	}

	/**
	 * Gets the snow range.
	 * 
	 * @return the snow range
	 */
	public final String getSnowRange() {
		return (snowRange);

	}

	/**
	 * Gets the time of day.
	 * 
	 * @return the time of day
	 */
	public final Weekday getTimeOfDay() {
		// Returns Weekday.fromDate of the local date, or Weekday.Unknown when dtLocal is absent or
		// converts to null.
		if (dtLocal != null) {
			Date date = getDateLocal();
			if (date != null) {
				return (Weekday.fromDate(date));
			}
		}

		return (Weekday.Unknown);
	}

	/**
	 * Gets the month.
	 * 
	 * @return the month
	 */
	public final Month getSeason() {
		// Returns Month.fromDate of the local date, or Month.Unknown when dtLocal is absent or
		// converts to null.
		if (dtLocal != null) {
			Date date = getDateLocal();
			if (date != null) {
				return (Month.fromDate(date));
			}
		}

		return (Month.Unknown);
	}

	/**
	 * Gets the day of month
	 * 
	 * @return the day of month
	 */
	public final Integer getDayOfMonth() {
		// Date.getDate gives the day of month, 1 to 31, in the default time zone. Null is returned
		// when there is no date.
		Integer day = null;
		if (dtLocal != null) {
			Date date = getDateLocal();
			if (date != null) {
				day = date.getDate();
			}
		}

		return (day);
	}
}
