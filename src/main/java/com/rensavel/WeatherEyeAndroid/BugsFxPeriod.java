/*
 * Turns one cursor row of a bug-forecast period into an object and maps its species levels to
 * drawable and string resource ids. fromCursor first resolves every column index by name, then
 * copies only the columns that exist and hold a value, so every other field stays null. The icon
 * and text getters pass a stored level to two switch lookups, and both fall back to a dash
 * resource for levels they do not list.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

public final class BugsFxPeriod {
	
	private Integer rowId = null;
	
	private Integer periodNumber = null;
	private Long localTime = null;
	private Integer species1Level = null;
	private Integer species2Level = null;
	private Integer species3Level = null;
	private Integer species4Level = null;
	private Integer species5Level = null;
	private Integer species6Level = null;
	
	/**
	 * getColumnIndex returns -1 for a column missing from the cursor's projection, and each check
	 * below handles that the same way as a null value.
	 */
	public static BugsFxPeriod fromCursor(Cursor cursor) {
		BugsFxPeriod bugsFxPeriod = new BugsFxPeriod();
		int idx;
		
		idx = cursor.getColumnIndex("_id");
		int rowIdIdx = idx;
		idx = cursor.getColumnIndex("periodNumber");
		int periodNumberIdx = idx;
		idx = cursor.getColumnIndex("dtLocal");
		int localTimeIdx = idx;
		idx = cursor.getColumnIndex("species1Level");
		int species1Idx = idx;
		idx = cursor.getColumnIndex("species2Level");
		int species2Idx = idx;
		idx = cursor.getColumnIndex("species3Level");
		int species3Idx = idx;
		idx = cursor.getColumnIndex("species4Level");
		int species4Idx = idx;
		idx = cursor.getColumnIndex("species5Level");
		int species5Idx = idx;
		idx = cursor.getColumnIndex("species6Level");
		int species6Idx = idx;
		
		// A field is set only when its column exists and is non-null, so a cursor with fewer
		// columns still yields an object, just with more null fields.
		if (rowIdIdx != -1 && cursor.isNull(rowIdIdx) == false) {
			bugsFxPeriod.rowId = cursor.getInt(rowIdIdx);
		}
		if (periodNumberIdx != -1 && cursor.isNull(periodNumberIdx) == false) {
			bugsFxPeriod.periodNumber = cursor.getInt(periodNumberIdx);
		}
		if (localTimeIdx != -1 && cursor.isNull(localTimeIdx) == false) {
			bugsFxPeriod.localTime = cursor.getLong(localTimeIdx);
		}
		if (species1Idx != -1 && cursor.isNull(species1Idx) == false) {
			bugsFxPeriod.species1Level = cursor.getInt(species1Idx);
		}
		if (species2Idx != -1 && cursor.isNull(species2Idx) == false) {
			bugsFxPeriod.species2Level = cursor.getInt(species2Idx);
		}
		if (species3Idx != -1 && cursor.isNull(species3Idx) == false) {
			bugsFxPeriod.species3Level = cursor.getInt(species3Idx);
		}
		if (species4Idx != -1 && cursor.isNull(species4Idx) == false) {
			bugsFxPeriod.species4Level = cursor.getInt(species4Idx);
		}
		if (species5Idx != -1 && cursor.isNull(species5Idx) == false) {
			bugsFxPeriod.species5Level = cursor.getInt(species5Idx);
		}
		if (species6Idx != -1 && cursor.isNull(species6Idx) == false) {
			bugsFxPeriod.species6Level = cursor.getInt(species6Idx);
		}
		
		return bugsFxPeriod;
	}
	
	public final long getLocalTime() {
		return localTime;
	}
	
	public final int getSpecies1Icon() {
		return getLevelIcon(species1Level);
	}
	
	public final int getSpecies2Icon() {
		return getLevelIcon(species2Level);
	}
	
	public final int getSpecies3Icon() {
		return getLevelIcon(species3Level);
	}
	
	public final int getSpecies1Text() {
		return getLevelText(species1Level);
	}
	
	public final int getSpecies2Text() {
		return getLevelText(species2Level);
	}
	
	public final int getSpecies3Text() {
		return getLevelText(species3Level);
	}
	
	/**
	 * Levels 1 to 3 have their own icon; any other level, 0 and 5 included, gets the dash icon.
	 */
	private static int getLevelIcon(int level) {
		switch (level) {
			case 1: return R.drawable.level_icon_1;
			case 2: return R.drawable.level_icon_2;
			case 3: return R.drawable.level_icon_3;
			default: return R.drawable.level_icon_dash;
		}
	}
	
	/**
	 * Unlike the icon lookup, level 5 has its own label, so a level of 5 shows the dash icon next
	 * to a distinct text.
	 */
	private static int getLevelText(int level) {
		switch (level) {
			case 1: return R.string.level_label_mosquitoes_1;
			case 2: return R.string.level_label_mosquitoes_2;
			case 3: return R.string.level_label_mosquitoes_3;
			case 5: return R.string.level_label_mosquitoes_5;
			default: return R.string.level_label_mosquitoes_dash;
		}
	}
	
	/**
	 * Private, so instances come only from fromCursor.
	 */
	private BugsFxPeriod() { }
}
