/*
 * Carries the resource ids chosen by ForecastDay.getIcon, each 0 until set, along with the period
 * they came from.
 */
package com.rensavel.WeatherEyeAndroid;

public final class PeriodIcon {

	final ForecastDay period;
	
	int backgroundRes;
	int iconRes;
	int textRes;
	
	public PeriodIcon(ForecastDay current) {
		period = current;
	}
	
	
	
}
