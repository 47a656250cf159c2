/*
 * Builds a UV observation from the current row of a content-provider cursor and exposes its local
 * time, UV index and GMT timestamp. The private constructor leaves fromCursor as the only way to
 * create one. Any field stays null when its column is missing from the projection or holds SQL
 * NULL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.Date;

public final class UvObservationRecord {
   private Integer id = null;
   private Long    dtLocal = null;
   private Integer uvIndex = null;
   private Long    dtGmt = null;

   private UvObservationRecord() {
   }

   /**
    * Reads only the row the cursor is on. This method neither moves nor closes the cursor, so the
    * caller positions it and closes it.
    */
   public static UvObservationRecord fromCursor(Cursor cursor) {
      UvObservationRecord result = new UvObservationRecord();

      // getColumnIndex gives -1 for a column that is not in the projection, so a partial
      // projection yields nulls instead of an exception.
      int idIndex = cursor.getColumnIndex(BaseColumns._ID);
      int dtLocalIndex = cursor.getColumnIndex("dtLocal");
      int uvIndexIndex = cursor.getColumnIndex("uvIndex");
      int dtGmtIndex = cursor.getColumnIndex("dtGMT");

      if (idIndex != -1 && !cursor.isNull(idIndex)) result.id = Integer.valueOf(cursor.getInt(idIndex));
      if (dtLocalIndex != -1 && !cursor.isNull(dtLocalIndex)) result.dtLocal = Long.valueOf(cursor.getLong(dtLocalIndex));
      if (uvIndexIndex != -1 && !cursor.isNull(uvIndexIndex)) result.uvIndex = Integer.valueOf(cursor.getInt(uvIndexIndex));
      if (dtGmtIndex != -1 && !cursor.isNull(dtGmtIndex)) result.dtGmt = Long.valueOf(cursor.getLong(dtGmtIndex));

      return result;
   }

   public final Date getDtLocal() {
      // The local time is converted through WeatherUtils.fromUtcMillis, while getDtGmt below
      // returns the raw stored Long.
      if (dtLocal != null) return WeatherUtils.fromUtcMillis(dtLocal.longValue());

      return null;
   }

   public final Integer getUvIndex() {return uvIndex;}

   public final Long getDtGmt() {return dtGmt;}
}
