/*
 * Holds one spore forecast row and maps its level to display resources. fromCursor reads the
 * current row by SporeContract.Table names and leaves absent or NULL columns as null. getIconRes
 * and getColorRes translate levels 1 to 3 into matching string and colour resources.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class SporeReport {
	
	private SporeReport() { }
	
	private Integer rowId = null;
	private Long dtLocal = null;
	private Integer level = null;
	private String sporeName = null;
	private Long dtGmt = null;

	public static SporeReport fromCursor(Cursor cursor) {
		
		SporeReport result = new SporeReport();
		
		int colId = cursor.getColumnIndex(SporeContract.Table._ID);
		int colDtLocal = cursor.getColumnIndex(SporeContract.Table.COLUMN_NAME_DTLOCAL);
		int colLevel = cursor.getColumnIndex(SporeContract.Table.COLUMN_NAME_LEVEL);
		int colSporeName = cursor.getColumnIndex(SporeContract.Table.COLUMN_NAME_SPORENAME);	
		int colDtGmt = cursor.getColumnIndex(SporeContract.Table.COLUMN_NAME_DTGMT);	

		if(colId != -1 && !cursor.isNull(colId)) {
			result.rowId = cursor.getInt(colId);
		}
		
		if(colDtLocal != -1 && !cursor.isNull(colDtLocal)) {
			result.dtLocal = cursor.getLong(colDtLocal);
		}
		
		if(colLevel != -1 && !cursor.isNull(colLevel)) {
			result.level = cursor.getInt(colLevel);
		}
		
		if(colSporeName != -1 && !cursor.isNull(colSporeName)) {
			result.sporeName = cursor.getString(colSporeName);
		}
		
		if(colDtGmt != -1 && !cursor.isNull(colDtGmt)) {
			result.dtGmt = cursor.getLong(colDtGmt);
		}
		
		return result;
		
	}
		
	/**
	 * Converts dtLocal with WeatherUtils.fromUtcMillis and, unlike ForecastDay, applies no shift;
	 * a null dtLocal gives null.
	 */
	public final Date getDate() {
		if(dtLocal != null) {
			return WeatherUtils.fromUtcMillis(dtLocal);
		} else {
			return null;
		}
	}
	
	public final String getSporeName() {
		return sporeName;
	}
	
	/**
	 * The null check must come first, because switching on an Integer unboxes it and a null would
	 * throw. Levels 1, 2 and 3 give the low, moderate and high strings, and any other level, such
	 * as 0 or 4, gives not_available.
	 */
	public final int getIconRes() {
		if(level == null) {
			return R.string.not_available;
		}
		switch (level) {
			case 1: 
				return R.string.spore_low;
			case 2: 
				return R.string.spore_moderate;
			case 3: 
				return R.string.spore_high;
		}
		
		return R.string.not_available;
	}
	
	/**
	 * Mirrors getIconRes with colour resources, so each level gets a label and a colour that
	 * match.
	 */
	public final int getColorRes() {
		if(level == null) {
			return R.color.color_bouton_unavailable;
		}
		switch (level) {
			case 1: return R.color.color_bouton_low;
			case 2: return R.color.color_bouton_moderate;
			case 3: return R.color.color_bouton_high;
		}
		return R.color.color_bouton_unavailable;
	}
	
}
