/*
 * Lists the forecast categories, with a display label for each and a lookup by ordinal position.
 */
package com.rensavel.WeatherEyeAndroid;

public enum ForecastType {
	AirQuality,
	UV,
	Pollen,
	Flu,
	Unknown;
	
	public final String getLabel() {
		switch (this) {
		case AirQuality: return "Air Quality";
		case UV: return "UV";
		case Pollen: return "Pollen";
		case Flu: return "Flu";
		}
		return "";
	}
	
	/**
	 * Out-of-range indexes, e.g. -1 or 5, map to Unknown, whose label is empty.
	 */
	public static ForecastType fromIndex(int i) {
		if (i >= 0 && i < ForecastType.values().length) {
			return ForecastType.values()[i];
		}
		else {
			return ForecastType.Unknown;
		}
	}
}
