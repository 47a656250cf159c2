/*
 * Lists the parts of a day and maps each one to a label, a string resource, a start hour and an am
 * or pm suffix resource. Unknown gives an empty label and -1 for the resource and hour lookups.
 */
package com.rensavel.WeatherEyeAndroid;

public enum DayPeriod {

	Unknown,
	Evening,
	Overnight,
	Morning,
	Afternoon;
	
	/**
	 * Stored integers are ordinals, so 0 is Unknown, 1 is Evening and 4 is Afternoon. Reordering
	 * the constants changes how saved values decode, and any input outside the range gives
	 * Unknown.
	 */
	public static DayPeriod fromIndex(int index) {
		if(index >= 0 && index < DayPeriod.values().length) {
			return DayPeriod.values()[index];
		} else {
			return DayPeriod.Unknown;
		}
	}
	
	public final String getLabel() {
		switch (this) {
			case Morning: return "Morning";
			case Afternoon: return "Afternoon";
			case Evening: return "Evening";
			case Overnight: return "Overnight";
			case Unknown: return "";
		}
	
		return "";
	}
	
	public final int getLabelRes() {
		switch (this) {
			case Morning: return R.string.morning;
			case Afternoon: return R.string.afternoon;
			case Evening: return R.string.evening;
			case Overnight: return R.string.overnight;
		}
        
		return -1;
	}
	
	public final int getStartHour() {
		switch(this) {
		case Morning: return 6;
		case Afternoon: return 12;
		case Evening: return 18;
		case Overnight: return 0;
		}
		
		return -1;
	}

	public final int getIconRes() {
		switch (this) {
			case Morning:
			case Overnight:
				return R.string.am_suffix;
			case Evening:
			case Afternoon: 
				return R.string.pm_suffix;
		}
		
		return -1;
	}
	
}
