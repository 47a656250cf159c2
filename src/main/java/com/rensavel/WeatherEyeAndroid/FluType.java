/*
 * Flu types with lookups from a stored ordinal and from a display name.
 */
package com.rensavel.WeatherEyeAndroid;

public enum FluType {
	Flu,
	H1N1,
	Unknown;
	
	public static FluType fromIndex(int index) {
		if (index >= 0 && index < FluType.values().length)
			return FluType.values()[index];

		return FluType.Unknown;
	}
	
	/**
	 * Case-insensitive exact match; null or any other text gives Unknown.
	 */
	public static FluType fromName(String name) {
		if (name != null) {
			if (name.equalsIgnoreCase("Influenza A & B"))
				return FluType.Flu;

			if (name.equalsIgnoreCase("H1N1"))
				return FluType.H1N1;
		}
		
		return FluType.Unknown;
	}
}
