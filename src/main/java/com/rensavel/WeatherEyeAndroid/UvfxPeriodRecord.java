/*
 * Holds one uvfx period row read from a content-provider cursor. fromCursor is the only way to
 * build it. Each field stays null when its column is absent from the projection or holds SQL NULL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.provider.BaseColumns;

public final class UvfxPeriodRecord {
   private Integer id = null;
   private Integer periodNumber = null;
   private Double  uvValue = null;

   private UvfxPeriodRecord() {
   }

   /**
    * Reads only the cursor's current row and neither moves nor closes the cursor.
    */
   public static UvfxPeriodRecord fromCursor(Cursor cursor) {
      UvfxPeriodRecord result = new UvfxPeriodRecord();

      int idIndex = cursor.getColumnIndex(BaseColumns._ID);
      int periodNumberIndex = cursor.getColumnIndex("periodNumber");
      // The name must match the "uv_value" key in UvfxPeriodsContract's projection map; a
      // different spelling makes the index -1 and leaves uvValue null.
      int uvValueIndex = cursor.getColumnIndex("uv_value");

      if (idIndex != -1 && !cursor.isNull(idIndex)) result.id = Integer.valueOf(cursor.getInt(idIndex));
      if (periodNumberIndex != -1 && !cursor.isNull(periodNumberIndex)) result.periodNumber = Integer.valueOf(cursor.getInt(periodNumberIndex));
      if (uvValueIndex != -1 && !cursor.isNull(uvValueIndex)) result.uvValue = Double.valueOf(cursor.getDouble(uvValueIndex));

      return result;
   }

   /**
    * Returns null if the row had no usable uv_value.
    */
   public final Double getUvValue() {return uvValue;}
}
