package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

/**
 * Represents yesterday's high and low temperatures
 */
public final class YesterdayHighLow {
    /**
     * The row id
     */
    private Integer rowId;

    /** 
     * The minimum temperature for the day 
     */
    private Double temperatureMin;

    /**
     * The maximum temperature for the day 
     */
    private Double temperatureMax;

    /**
     * The dtGMT column value
     */
    private Long dtGMT;

    /**
     * Creates an empty object.
     */
    private YesterdayHighLow()
    {
        rowId = null;
        temperatureMin = null;
        temperatureMax = null;
        dtGMT = null;
    }

    /**
     * Creates a YesterdayHighLow object from a database cursor.
     *
     * @param cur     The database cursor from which the values are read
     *
     * @return        The new instance initialized from cur
     *
     */
    public static YesterdayHighLow fromCursor(Cursor cur)
    {
        // The cursor must already be on a row, because this method does not move it. A field stays
        // null when its column is missing from the projection or NULL in the row.
        YesterdayHighLow ret = new YesterdayHighLow();
             
        // getColumnIndex returns -1 for any column not in the cursor, and that column is then
        // skipped.
        int idIndex = cur.getColumnIndex("_id");
        int tempMinIndex = cur.getColumnIndex("temperatureMin");
        int tempMaxIndex = cur.getColumnIndex("temperatureMax");
        int theDate = cur.getColumnIndex("dtGMT");

        if ((idIndex != -1) && !cur.isNull(idIndex))
        {
            ret.rowId = cur.getInt(idIndex);
        }

        if ((tempMinIndex != -1) && !cur.isNull(tempMinIndex))
        {
            ret.temperatureMin = cur.getDouble(tempMinIndex);
        }

          if ((tempMaxIndex != -1) && !cur.isNull(tempMaxIndex))
        {
            ret.temperatureMax = cur.getDouble(tempMaxIndex);
        }

        if ((theDate != -1) && !cur.isNull(theDate))
        {
            // dtGMT is copied as a raw long, with no conversion of its unit.
            ret.dtGMT = cur.getLong(theDate);
        }

        return ret;
    }

    /**
     * Gets the minimum temperature for the day
     *
     * @return  The minimum temperature, or null if not set.
     */
    public final Double getTemperatureMin() { return temperatureMin; }

    /**
     * Gets the maximum temperature for the day
     *
     * @return  The maximum temperature, or null if not set.
     */
    public final Double getTemperatureMax() { return temperatureMax; } 

    /**
     * Gets the dtGMT value
     *
     * @return  The dtGMT value, or null if not set.
     */
    public final Long getDtGMT() { return dtGMT; }  

}
