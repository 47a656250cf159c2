/*
 * Holds one forecast period read from a row of the short-term periods table and derives display
 * values from it. fromCursor fills the private fields from the cursor's current row, and the
 * getters expose them, most as nullable boxed values. getIcon picks background, icon and text
 * resources for a given weather code string from the temperature and pop. getDate, getDayCategory
 * and getStartTime turn dtLocal into dates through WeatherUtils. The constructor is private, so
 * fromCursor is the only way to build an instance, and nothing changes the fields afterwards.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class ForecastDay {
	
	/**
	 * Every field stays null when its column is absent or NULL; periodType instead falls back to
	 * Unknown.
	 */
	private Integer rowId = null;
	private Integer periodNumber = null;
	private DayPeriod periodType = DayPeriod.Unknown;
	private Long dtLocal = null;
	private String weatherCode = null;
	private Integer temperature = null;
	private Integer feelsLike = null;
	private String windDirection = null;
	private Integer windSpeed = null;
	private Integer windGustSpeed = null;
	private Integer humidity = null;
	/**
	 * getIcon reads pop on a 0 to 100 scale, and a null pop matches none of the ranges it tests.
	 */
	private Integer pop = null;
	private Double rain = null;
	private Double snow = null;
	private String rainRange = null;
	private String snowRange = null;
	
	private ForecastDay() {
	}
		
	/**
	 * Reads the row the cursor is on and never moves it, so the caller must position it first.
	 * Column names come from ShortTermFxPeriodsContract.Table.
	 */
	public static ForecastDay fromCursor(Cursor cursor) {
		
		ForecastDay period = new ForecastDay();
		int column = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table._ID);
		int colPeriodNumber = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODNUMBER);
		int colPeriodType = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_PERIODTYPE);
		int colDtLocal = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_DTLOCAL);
		int colWeatherCode = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WEATHERCODE);
		int colTemp = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_TEMPERATURE);
		int colFeelsLike = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_FEELSLIKE);
		int colWindDir = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDDIRECTION);
		int colWindSpeed = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDSPEED);
		int colWindGust = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_WINDGUSTSPEED);
		int colHumidity = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_HUMIDITY);
		int colPop = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_POP);
		int colRain = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAIN);
		int colSnow = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOW);
		int colRainRange = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_RAINRANGE);
		int colSnowRange = cursor.getColumnIndex(ShortTermFxPeriodsContract.Table.COLUMN_NAME_SNOWRANGE);  
		
		// getColumnIndex returns -1 for a name that the cursor's projection lacks. Each field is
		// set only when its column exists and holds a non-NULL value; otherwise it keeps its
		// initial value.
		if(column != -1 && !cursor.isNull(column)) {
			period.rowId = cursor.getInt(column);
		}
		if(colPeriodNumber != -1 && !cursor.isNull(colPeriodNumber)) {
			period.periodNumber = cursor.getInt(colPeriodNumber);
		}
		if(colPeriodType != -1 && !cursor.isNull(colPeriodType)) {
			// The stored integer is a DayPeriod ordinal, so 2 gives Overnight, while -1 or 7 gives
			// Unknown.
			period.periodType = DayPeriod.fromIndex(cursor.getInt(colPeriodType));
		}
		if(colDtLocal != -1 && !cursor.isNull(colDtLocal)) {
			period.dtLocal = cursor.getLong(colDtLocal);
		}
		if(colWeatherCode != -1 && !cursor.isNull(colWeatherCode)) {
			period.weatherCode = cursor.getString(colWeatherCode);
		}
		if(colTemp != -1 && !cursor.isNull(colTemp)) {
			period.temperature = cursor.getInt(colTemp);
		}
		if(colFeelsLike != -1 && !cursor.isNull(colFeelsLike)) {
			period.feelsLike = cursor.getInt(colFeelsLike);
		}
		if(colWindDir != -1 && !cursor.isNull(colWindDir)) {
			period.windDirection = cursor.getString(colWindDir);
		}
		if(colWindSpeed != -1 && !cursor.isNull(colWindSpeed)) {
			period.windSpeed = cursor.getInt(colWindSpeed);
		}
		if(colWindGust != -1 && !cursor.isNull(colWindGust)) {
			period.windGustSpeed = cursor.getInt(colWindGust);
		}
		if(colHumidity != -1 && !cursor.isNull(colHumidity)) {
			period.humidity = cursor.getInt(colHumidity);
		}
		if(colPop != -1 && !cursor.isNull(colPop)) {
			period.pop = cursor.getInt(colPop);
		}
		if(colRain != -1 && !cursor.isNull(colRain)) {
			period.rain = cursor.getDouble(colRain);
		}
		if(colSnow != -1 && !cursor.isNull(colSnow)) {
			period.snow = cursor.getDouble(colSnow);
		}
		if(colRainRange != -1 && !cursor.isNull(colRainRange)) {
			period.rainRange = cursor.getString(colRainRange);
		}
		if(colSnowRange != -1 && !cursor.isNull(colSnowRange)) {
			period.snowRange = cursor.getString(colSnowRange);
		}
		
		return period;
		
	}
	
	
	
	/**
	 * Builds a PeriodIcon for the code passed as context. A null or empty code returns the icon
	 * with backgroundRes, iconRes and textRes all 0. Otherwise the header background is set first,
	 * then the icon and background follow the code group and the temperature, and a last step sets
	 * textRes and may replace the background. Codes are compared ignoring case, and a code in the
	 * first list always takes the first branch even when it also appears in the second.
	 */
	public final PeriodIcon getIcon(String context) {
		
		PeriodIcon icon = new PeriodIcon(ForecastDay.this);
		if (context != null && context.length() > 0) {
			icon.backgroundRes = R.drawable.icon_rond_weatherccheader;
			// Prefer the felt temperature when it is known
			Integer temp = feelsLike != null ? feelsLike : temperature;
			// When neither temperature is known, the icon keeps the header background and 0 for
			// iconRes and textRes.
			if (temp == null) {
				return(icon);
			}
			// The temperature buckets are integer ranges: below 4, 4 to 8, 9 to 14, then higher,
			// e.g. 8 gives ic_weatherccm and 9 gives the next bucket. The first group, the snow
			// and wet snow codes, has no bucket from 9 up and leaves iconRes at 0.
			if (context.equalsIgnoreCase("h") || 
					context.equalsIgnoreCase("hn") || 
					context.equalsIgnoreCase("i") || 
					context.equalsIgnoreCase("j") || 
					context.equalsIgnoreCase("jn") || 
					context.equalsIgnoreCase("p") || 
					context.equalsIgnoreCase("q") || 
					context.equalsIgnoreCase("r") || 
					context.equalsIgnoreCase("s") || 
					context.equalsIgnoreCase("u")) {
				if (temp < 4) {
					icon.iconRes = R.drawable.ic_weatherccs;
					// Below 4, the codes h, hn, p and q at exactly 3 get the freezing background.
					// Those four at 2 or lower, and the other codes of the group at any
					// temperature below 4, get the unavailable background.
					if ((context.equalsIgnoreCase("h") || 
							context.equalsIgnoreCase("hn") || 
							context.equalsIgnoreCase("p") || 
							context.equalsIgnoreCase("q")) && 
							temp > 2) {
						icon.backgroundRes = R.drawable.icon_rond_freezing;
					} else {
						icon.backgroundRes = R.drawable.icon_rond_unavailable;
					}
				}
				else if (temp < 9) {
					icon.iconRes = R.drawable.ic_weatherccm;
					icon.backgroundRes = R.drawable.icon_rond_freezing;
				}
			}  
			else if (context.equalsIgnoreCase("d") || 
					context.equalsIgnoreCase("dn") || 
					context.equalsIgnoreCase("g") || 
					context.equalsIgnoreCase("gn") || 
					context.equalsIgnoreCase("h") || 
					context.equalsIgnoreCase("hn") || 
					context.equalsIgnoreCase("l") || 
					context.equalsIgnoreCase("m") || 
					context.equalsIgnoreCase("n") || 
					context.equalsIgnoreCase("o")) {
				// Every code that reaches this branch gets the freezing background, whatever the
				// temperature.
				icon.backgroundRes = R.drawable.icon_rond_freezing;
				// With pop from 70 to 100, a temperature of 12 gives ic_weatherccml and 15 gives
				// ic_weatherccl.
				if (pop != null && pop >= 70 && pop <= 100) { 
					if (temp < 4) {
						icon.iconRes = R.drawable.ic_weatherccs;
					} else if (temp >= 4 && temp <= 8) {
						icon.iconRes = R.drawable.ic_weatherccm;
					} else if (temp > 8 && temp <= 14) {
						icon.iconRes = R.drawable.ic_weatherccml;
					} else {
						icon.iconRes = R.drawable.ic_weatherccl;
					}
				} else if (pop != null && pop >= 40 && pop <= 60) {				
					if (temp < 4) {
						icon.iconRes = R.drawable.ic_weatherccs;
					} else if (temp >= 4 && temp <= 8) {
						icon.iconRes = R.drawable.ic_weatherccm;
					} else if (temp > 8 && temp <= 14) {
						icon.iconRes = R.drawable.ic_weatherccpc4;
					} else {
						icon.iconRes = R.drawable.ic_weatherccpc3;
					}
				} else {
					if (temp < 4) {
						icon.iconRes = R.drawable.ic_weatherccs;
					} else if (temp >= 4 && temp <= 8) {
						icon.iconRes = R.drawable.ic_weatherccm;
					} else if (temp > 8 && temp <= 14) {
						icon.iconRes = R.drawable.ic_weatherccpc4;
					} else {
						icon.iconRes = R.drawable.ic_weatherccpc3;
					}
				}
			}
			else {
				// Codes in neither list use six buckets: 20 falls in the 20 to 25 bucket and gives
				// ic_weatherccpc2, while 26 gives ic_weatherccpc.
				icon.backgroundRes = R.drawable.icon_rond_weatherccheader;
				if (temp < 4) {
					icon.iconRes = R.drawable.ic_weatherccs;
				} else if (temp >= 4 && temp <= 8) {
					icon.iconRes = R.drawable.ic_weatherccm;
				} else if (temp > 8 && temp <= 14) {
					icon.iconRes = R.drawable.ic_weathercc_mild;
				} else if (temp > 14 && temp <= 19) {
					icon.iconRes = R.drawable.ic_weathercc_warm;	
				} else if (temp > 19 && temp <= 25) {
					icon.iconRes = R.drawable.ic_weatherccpc2;	
				} else {
					icon.iconRes = R.drawable.ic_weatherccpc;
				}
			}
			// This step runs after the icon choice and sets the text. A first-list code whose
			// background is unavailable gets weather_snow. Otherwise, a second-list code gets the
			// freezing background and weather_freezingrain. Every other code, including the rest
			// of the first-list codes, ends with the header background and weather_rain. For
			// example, i at 6 keeps ic_weatherccm, but its freezing background from above is
			// replaced by the header one, while h at 3 ends with the freezing background and
			// weather_freezingrain.
			if ((context.equalsIgnoreCase("h") || 
					context.equalsIgnoreCase("hn") || 
					context.equalsIgnoreCase("i") || 
					context.equalsIgnoreCase("j") || 
					context.equalsIgnoreCase("jn") || 
					context.equalsIgnoreCase("p") || 
					context.equalsIgnoreCase("q") || 
					context.equalsIgnoreCase("r") || 
					context.equalsIgnoreCase("s") || 
					context.equalsIgnoreCase("u")) && 
					icon.backgroundRes == R.drawable.icon_rond_unavailable) {
				icon.textRes = R.string.weather_snow;
			} else if ((context.equalsIgnoreCase("d") || 
					context.equalsIgnoreCase("dn") || 
					context.equalsIgnoreCase("g") || 
					context.equalsIgnoreCase("gn") || 
					context.equalsIgnoreCase("h") || 
					context.equalsIgnoreCase("hn") || 
					context.equalsIgnoreCase("l") || 
					context.equalsIgnoreCase("m") || 
					context.equalsIgnoreCase("n") || 
					context.equalsIgnoreCase("o")) && 
					icon.backgroundRes == R.drawable.icon_rond_unavailable) {
				icon.textRes = R.string.weather_mixed_precip;
			} else if (icon.backgroundRes == R.drawable.icon_rond_unavailable) {
				icon.textRes = R.string.weather_snow;
			} else if (context.equalsIgnoreCase("d") || context.equalsIgnoreCase("dn") || 
					context.equalsIgnoreCase("g") || context.equalsIgnoreCase("gn") || 
					context.equalsIgnoreCase("h") || context.equalsIgnoreCase("hn") || 
					context.equalsIgnoreCase("l") || context.equalsIgnoreCase("m") || 
					context.equalsIgnoreCase("n") || context.equalsIgnoreCase("o")) {
				icon.backgroundRes = R.drawable.icon_rond_freezing;
				icon.textRes = R.string.weather_freezingrain;
			} else {
				icon.backgroundRes = R.drawable.icon_rond_weatherccheader;
				icon.textRes = R.string.weather_rain;
			}
		} 
		return(icon);
		 
	}
	
	public final Integer getPeriodNumber() {
		return periodNumber;
	}
	
	public final DayPeriod getPeriodType() {
		return periodType;
	}
	
	/**
	 * Converts dtLocal through WeatherUtils.fromUtcMillis, and returns null when dtLocal is null.
	 */
	public final Date getDate() {
		if(dtLocal != null) {
			// Overnight periods are dated one day back
			if(periodType == DayPeriod.Overnight) {
				return WeatherUtils.fromUtcMillis(dtLocal - 0x5265c00L);
			} else {
				return WeatherUtils.fromUtcMillis(dtLocal);
			}
		} else {
			return null;
		}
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
	
	public final Integer getHumidity() {
		return humidity;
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
	
	/**
	 * Uses the shifted date from getDate, so an Overnight period reports the weekday before the
	 * one its dtLocal falls on.
	 */
	public final Weekday getDayCategory() {
		if(dtLocal != null) {
			Date date = getDate();
			return date != null ? Weekday.fromDate(date) : Weekday.Unknown;
		} else {
			return Weekday.Unknown;
		}
	}
	
	/**
	 * Returns epoch millis for the period's start hour on the calendar day of dtLocal, or null
	 * when dtLocal is null or the type is Unknown.
	 */
	public final Long getStartTime() {
		if(dtLocal != null && periodType != DayPeriod.Unknown) {
			Date date = WeatherUtils.fromUtcMillis(dtLocal);
			// The deprecated Date constructor rebuilds the day at hour 6, 12, 18 or 0 in the
			// default time zone. getYear and the constructor both count years from 1900, so the
			// year round-trips. The WeatherUtils offset is then added. Unlike getDate, this method
			// does not shift Overnight back.
			return new Date(date.getYear(), date.getMonth(), date.getDate(), periodType.getStartHour(), 0, 0).getTime() + WeatherUtils.getUtcOffsetMillis();
		} else {
			return null;
		}
	}
	
}
