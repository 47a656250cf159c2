/*
 * Holds one hourly forecast period read from a cursor row, with each value left null when its
 * column is missing or holds SQL null. fromCursor is the only way to build one, since the
 * constructor is private. The getters return the stored values, while getDtLocalDate, getHour and
 * getDayPart derive a date, an hour and a weekday from dtLocal through WeatherUtils.fromUtcMillis.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class HourlyFxPeriod {
	private Integer periodId;
	private Integer periodNumber;
	private Long dtLocal;
	private String weatherCode;
	private Integer temperature;
	private Integer feelsLike;
	private String windDirection;
	private Integer windSpeed;
	private Integer windGustSpeed;
	private Integer pop;
	private Double rain;
	private Double snow;
	private String rainRange;
	private String snowRange;
	private Long dtGMT;


	/**
	 * Starts every field at null, so columns the cursor lacks stay null.
	 */
	private HourlyFxPeriod() {
		periodId = null;
		periodNumber = null;
		dtLocal = null;
		weatherCode = null;
		temperature = null;
		feelsLike = null;
        windDirection = null;
        windSpeed = null;
        windGustSpeed = null;
        pop = null;
        rain = null;
        snow = null;
        rainRange = null;
        snowRange = null;
        dtGMT = null;
	}

	/**
	 * Reads the row the cursor is already on, without moving it. Each column is looked up by name,
	 * so a cursor with any subset of the columns works. For instance, the hourlyfx projection,
	 * which holds only _id and dtGMT, gives a period with just periodId and dtGMT set.
	 */
	public static HourlyFxPeriod fromCursor(Cursor cursor) {
		HourlyFxPeriod period = new HourlyFxPeriod();

		int keyColIdx = cursor.getColumnIndex("_id");
		int periodNumberColIdx = cursor.getColumnIndex("periodNumber");
		int dtLocalColIdx = cursor.getColumnIndex("dtLocal");
		int weatherCodeIdx = cursor.getColumnIndex("weatherCode");
		int tempIdx = cursor.getColumnIndex("temperature");
		int feelsLikeIdx = cursor.getColumnIndex("feelsLike");
        int windDirectionIdx = cursor.getColumnIndex("windDirection");
        int windSpeedIdx = cursor.getColumnIndex("windSpeed");
        int windGustSpeedIdx = cursor.getColumnIndex("windGustSpeed");
        int popIdx = cursor.getColumnIndex("pop");
        int rainIdx = cursor.getColumnIndex("rain");
        int snowIdx = cursor.getColumnIndex("snow");
        int rainRangeIdx = cursor.getColumnIndex("rainRange");
        int snowRangeIdx = cursor.getColumnIndex("snowRange");
        int dtGMTIdx = cursor.getColumnIndex("dtGMT");


		// getColumnIndex gives -1 for an absent column and isNull catches SQL null, so neither
		// case is stored as a zero from getInt.
		if (keyColIdx != -1 && !cursor.isNull(keyColIdx)) {
			period.periodId = cursor.getInt(keyColIdx);
		}
		
		if (periodNumberColIdx != -1 && !cursor.isNull(periodNumberColIdx)) {
			period.periodNumber = cursor.getInt(periodNumberColIdx);
		}
		
		if(dtLocalColIdx != -1 && !cursor.isNull(dtLocalColIdx)) {
			period.dtLocal = cursor.getLong(dtLocalColIdx);
		}
		
		if(weatherCodeIdx != -1 && !cursor.isNull(weatherCodeIdx)) {
			period.weatherCode = cursor.getString(weatherCodeIdx);
		}
		
		if(tempIdx != -1 && !cursor.isNull(tempIdx)) {
			period.temperature = cursor.getInt(tempIdx);
		}
		
		if(feelsLikeIdx != -1 && !cursor.isNull(feelsLikeIdx)) {
			period.feelsLike = cursor.getInt(feelsLikeIdx);
		}

        if(windDirectionIdx != -1 && !cursor.isNull(windDirectionIdx)) {
            period.windDirection = cursor.getString(windDirectionIdx);
        }

        if(windSpeedIdx != -1 && !cursor.isNull(windSpeedIdx)) {
            period.windSpeed = cursor.getInt(windSpeedIdx);
        }

        if(windGustSpeedIdx != -1 && !cursor.isNull(windGustSpeedIdx)) {
            period.windGustSpeed = cursor.getInt(windGustSpeedIdx);
        }

        if(popIdx != -1 && !cursor.isNull(popIdx)) {
            period.pop = cursor.getInt(popIdx);
        }

        if(rainIdx != -1 && !cursor.isNull(rainIdx)) {
            // Rain and snow are read as doubles, unlike the integer wind and pop values.
            period.rain = cursor.getDouble(rainIdx);
        }

        if(snowIdx != -1 && !cursor.isNull(snowIdx)) {
            period.snow = cursor.getDouble(snowIdx);
        }

        if(rainRangeIdx != -1 && !cursor.isNull(rainRangeIdx)) {
            period.rainRange = cursor.getString(rainRangeIdx);
        }

        if(snowRangeIdx != -1 && !cursor.isNull(snowRangeIdx)) {
            period.snowRange = cursor.getString(snowRangeIdx);
        }

        if(dtGMTIdx != -1 && !cursor.isNull(dtGMTIdx)) {
            period.dtGMT = cursor.getLong(dtGMTIdx);
        }

		return period;
	}

	public final Integer getPeriodNumber() {
		return periodNumber;
	}
	
	/**
	 * Returns null when dtLocal is unset.
	 */
	public final Date getDtLocalDate(){
		Date date;
		if(dtLocal != null){
			date = WeatherUtils.fromUtcMillis(dtLocal);
		}
		else{
			date = null;
		}
		
		return date;
	
	}
	
	public final String getWeatherCode() {
		return weatherCode;
	}

	public final Integer getTemperature() {
		return temperature;
	}
	
	public final Integer getFeelsLike() {
		return feelsLike;
	}

    public final String getWindDirection() {
        return windDirection;
    }

    public final Integer getWindSpeed() {
        return windSpeed;
    }

    public final Integer getWindGustSpeed() {
        return windGustSpeed;
    }

    public final Integer getPop() {
        return pop;
    }

    public final Double getRain() {
        return rain;
    }

    public final Double getSnow() {
        return snow;
    }

    public final String getRainRange() {
        return rainRange;
    }

    public final String getSnowRange() {
        return snowRange;
    }

    public final Long getDtGMT() {
        return dtGMT;
    }

	/**
	 * Date.getHours reads the hour, 0 to 23, in the device's default time zone; the result is null
	 * when dtLocal is unset.
	 */
	public final Integer getHour() {
		Integer hour = null;
		if(dtLocal != null) {
			hour = WeatherUtils.fromUtcMillis(dtLocal).getHours();
		}
		
		return hour;
	}
	
	/**
	 * Gives Weekday.Unknown when dtLocal is unset or converts to no date.
	 */
	public final Weekday getDayPart() {
		Weekday dayPart;
		if(dtLocal != null) {
			Date date = getDtLocalDate();
			if(date != null) {
				dayPart = Weekday.fromDate(date);
			}
			else {
				dayPart = Weekday.Unknown;
			}
		}
		else {
			dayPart = Weekday.Unknown;
		}
		
		return dayPart;
	}
	
	/**
	 * Null-aware equality: true when both values are null or equal. For example, 1000 against 1000
	 * is true, 1000 against null is false, and null against null is true.
	 */
	public final boolean dtLocalMatches(Long other) {
		boolean match = true;
		if(dtLocal != null) {
			if(other == null) {
				match = false;
			}
			else if(dtLocal.compareTo(other) != 0) {
				match = false;
			}
		}
		else if(other != null) {
			match = false;
		}
		
		return match;
	}
}
