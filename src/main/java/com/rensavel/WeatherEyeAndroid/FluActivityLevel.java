/*
 * Flu activity levels whose declaration order is the integer stored in the database, with lookups
 * for icon and label string resources.
 */
package com.rensavel.WeatherEyeAndroid;

public enum FluActivityLevel {
	Unknown,
	NoActivity,
	Sporadic,
	Localized,
	Widespread;

	/**
	 * Maps a stored ordinal back to a level; out-of-range values such as -1 or 5 give Unknown.
	 */
	public static FluActivityLevel fromIndex(int index) {
		if (index >= 0 && index < FluActivityLevel.values().length)
			return FluActivityLevel.values()[index];
		
		return FluActivityLevel.Unknown;
	}

	/**
	 * Unknown returns -1, not a resource id, so callers must check before using it.
	 */
	public final int getIconResId() {
		switch (this) {
		case NoActivity:
			return R.string.flu_no_activity;
		case Sporadic:
			return R.string.flu_sporadic;
		case Localized:
			return R.string.flu_localized;
		case Widespread:
			return R.string.flu_widespread;
		}

		return -1;
	}

	public final int getLabelResId() {
		switch (this) {
		case NoActivity:
			return R.string.flu_activity_no;
		case Sporadic:
			return R.string.flu_activity_sporadic;
		case Localized:
			return R.string.flu_activity_localized;
		case Widespread:
			return R.string.flu_activity_widespread;
		}

		return -1;
	}
}
