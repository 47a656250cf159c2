/*
 * Holds one time period row read from a cursor. The id and four timestamps are kept as nullable
 * boxed values, so an absent column or SQL NULL stays distinct from zero. The column names match
 * PollenForecastContract's projection map.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

import java.util.Date;

public final class TimePeriod
{

    private Integer id;
    private Long localTime;
    private Long startTime;
    private Long endTime;
    private Long gmtTime;

    private TimePeriod()
    {
        id = null;
        localTime = null;
        startTime = null;
        endTime = null;
        gmtTime = null;
    }

    public static TimePeriod fromCursor(Cursor cursor)
    {
        TimePeriod timeperiod;
        int i;
        int j;
        int k;
        int l;
        int i1;
        timeperiod = new TimePeriod();
        // Each column index is -1 when the cursor lacks that column. A field is filled only when
        // its column exists and is non-null; otherwise it keeps null.
        i = cursor.getColumnIndex("_id");
        j = cursor.getColumnIndex("dtLocal");
        k = cursor.getColumnIndex("startDateGMT");
        l = cursor.getColumnIndex("endDateGMT");
        i1 = cursor.getColumnIndex("dtGMT");
        if (i != -1 && !cursor.isNull(i))
        {
            timeperiod.id = Integer.valueOf(cursor.getInt(i));
        }
        if (j != -1 && !cursor.isNull(j))
        {
            timeperiod.localTime = Long.valueOf(cursor.getLong(j));
        }
        if (k != -1 && !cursor.isNull(k))
        {
            timeperiod.startTime = Long.valueOf(cursor.getLong(k));
        }
        if (l != -1 && !cursor.isNull(l))
        {
            timeperiod.endTime = Long.valueOf(cursor.getLong(l));
        }
        if (i1 != -1 && !cursor.isNull(i1))
        {
            timeperiod.gmtTime = Long.valueOf(cursor.getLong(i1));
        }
        return timeperiod;
    }

    public final Date getLocalDate()
    {
        // Converts the stored dtLocal value through WeatherUtils.fromUtcMillis; a period without
        // dtLocal yields null rather than a date.
        if (localTime != null)
        {
            return WeatherUtils.fromUtcMillis(localTime.longValue());
        } else
        {
            return null;
        }
    }

    public final Long getStartTime()
    {
        return startTime;
    }

    public final Long getEndTime()
    {
        return endTime;
    }

    public final Long getGmtTime()
    {
        return gmtTime;
    }
}
