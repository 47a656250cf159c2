/*
 * Holds one air-quality row read from a database cursor and turns its index into a display color
 * or a label string resource. fromCursor is the only way to build an instance, since the
 * constructor is private. Each field stays null when its column is absent or holds NULL. getColor
 * and getIconResource use the same Canadian band edges for QC, ON and AB, so a band edge changed
 * in one method must be changed in the other to keep colors and labels matched. A reading without
 * a pollution code is routed to WeatherUtils, or to the local scale for icons, before any province
 * is checked.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.res.Resources;
import android.graphics.Color;
import android.database.Cursor;

import java.util.Date;

public final class AirQualityReading
{
  /**
   * All fields are boxed so that null can mean the column was missing or NULL in the row, as
   * distinct from a stored zero.
   */
  private Integer rowId = null;
  private Long localTime = null;
  private Integer airQualityIndex = null;
  private String pollutionCode = null;
  private Long gmtTime = null;

  private AirQualityReading()
  {
  }

  /**
   * Columns are looked up by name, so the cursor may hold any subset of them in any order. A
   * column that is missing or NULL leaves its field null instead of failing.
   */
  public static AirQualityReading fromCursor(Cursor paramCursor)
  {
    AirQualityReading localAirQualityReading = new AirQualityReading();
    int i = paramCursor.getColumnIndex("_id");
    int j = paramCursor.getColumnIndex("dtLocal");
    int k = paramCursor.getColumnIndex("aqIndex");
    int m = paramCursor.getColumnIndex("pollutionCode");
    int n = paramCursor.getColumnIndex("dtGMT");
    // getColumnIndex returns -1 for an unknown column, and that must be checked before isNull,
    // which would otherwise be called with an invalid index.
    if ((i != -1) && (!paramCursor.isNull(i)))
      localAirQualityReading.rowId = Integer.valueOf(paramCursor.getInt(i));
    if ((j != -1) && (!paramCursor.isNull(j)))
      localAirQualityReading.localTime = Long.valueOf(paramCursor.getLong(j));
    if ((k != -1) && (!paramCursor.isNull(k)))
      localAirQualityReading.airQualityIndex = Integer.valueOf(paramCursor.getInt(k));
    if ((m != -1) && (!paramCursor.isNull(m)))
      localAirQualityReading.pollutionCode = paramCursor.getString(m);
    if ((n != -1) && (!paramCursor.isNull(n)))
      localAirQualityReading.gmtTime = Long.valueOf(paramCursor.getLong(n));
    return localAirQualityReading;
  }

  /**
   * The pollution code is checked before the index. A reading with neither goes to
   * WeatherUtils.getLevelColor with a null index. Any country other than CA, or any province other
   * than QC, ON or AB, falls through to DKGRAY.
   */
  public final int getColor(String countryCode, String provinceCode, Resources paramResources)
  {
    if (this.pollutionCode == null)
      return WeatherUtils.getLevelColor(paramResources, this.airQualityIndex);
    // From here on, the index is known to be non-null, so intValue below cannot throw.
    if (this.airQualityIndex == null)
      return Color.DKGRAY;
    if ((countryCode != null) && (countryCode.equalsIgnoreCase("CA")))
    {
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("QC")))
      {
        // QC has three bands. An index of 30 fails the test below 26, passes the test below 51,
        // and gets aq_level_3. QC never uses level 1 or level 5.
        if (this.airQualityIndex.intValue() < 26)
          return paramResources.getColor(R.color.aq_level_2);
        if (this.airQualityIndex.intValue() < 51)
          return paramResources.getColor(R.color.aq_level_3);
        return paramResources.getColor(R.color.aq_level_4);
      }
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("ON")))
      {
        // ON has five bands with edges at 16, 32, 50 and 100. An index of 30 gives aq_level_2, and
        // 100 or more gives aq_level_5.
        if (this.airQualityIndex.intValue() < 16)
          return paramResources.getColor(R.color.aq_level_1);
        if (this.airQualityIndex.intValue() < 32)
          return paramResources.getColor(R.color.aq_level_2);
        if (this.airQualityIndex.intValue() < 50)
          return paramResources.getColor(R.color.aq_level_3);
        if (this.airQualityIndex.intValue() < 100)
          return paramResources.getColor(R.color.aq_level_4);
        return paramResources.getColor(R.color.aq_level_5);
      }
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("AB")))
      {
        // AB starts at level 2 like QC, but it adds a fifth band from 101. An index of 101 gives
        // aq_level_5, while 100 gives aq_level_4.
        if (this.airQualityIndex.intValue() < 26)
          return paramResources.getColor(R.color.aq_level_2);
        if (this.airQualityIndex.intValue() < 51)
          return paramResources.getColor(R.color.aq_level_3);
        if (this.airQualityIndex.intValue() < 101)
          return paramResources.getColor(R.color.aq_level_4);
        return paramResources.getColor(R.color.aq_level_5);
      }
    }
    // This is reached for a null or non-CA country code, or for a CA province without its own
    // scale.
    return Color.DKGRAY;
  }

  /**
   * A null index always gives the default icon. localScale only matters when the pollution code
   * is missing: it picks the local four-band scale over WeatherUtils's.
   */
  public final int getIconResource(String countryCode, String provinceCode, boolean localScale)
  {
    if (this.airQualityIndex == null)
      return R.string.not_available;
    if (this.pollutionCode == null)
    {
      if (!localScale)
        return WeatherUtils.getIconResource(this.airQualityIndex);
      // The local scale has bands below 4, below 7 and below 11, with everything higher in the
      // last band. An index of 5 gives aq_scale_moderate, and 11 gives aq_scale_very_high.
      if (this.airQualityIndex.intValue() < 4)
        return R.string.aq_scale_low;
      if (this.airQualityIndex.intValue() < 7)
        return R.string.aq_scale_moderate;
      if (this.airQualityIndex.intValue() < 11)
        return R.string.aq_scale_high;
      return R.string.aq_scale_very_high;
    }
    // These province band edges must stay identical to those in getColor so that the label matches
    // the color shown for the same index.
    if ((countryCode != null) && (countryCode.equalsIgnoreCase("CA")))
    {
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("QC")))
      {
        if (this.airQualityIndex.intValue() < 26)
          return R.string.aq_qc_good;
        if (this.airQualityIndex.intValue() < 51)
          return R.string.aq_qc_acceptable;
        return R.string.aq_qc_poor;
      }
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("ON")))
      {
        if (this.airQualityIndex.intValue() < 16)
          return R.string.aq_very_good;
        if (this.airQualityIndex.intValue() < 32)
          return R.string.aq_good;
        if (this.airQualityIndex.intValue() < 50)
          return R.string.aq_moderate;
        if (this.airQualityIndex.intValue() < 100)
          return R.string.aq_poor;
        return R.string.aq_very_poor;
      }
      if ((provinceCode != null) && (provinceCode.equalsIgnoreCase("AB")))
      {
        if (this.airQualityIndex.intValue() < 26)
          return R.string.aq_good;
        if (this.airQualityIndex.intValue() < 51)
          return R.string.aq_fair;
        if (this.airQualityIndex.intValue() < 101)
          return R.string.aq_poor;
        return R.string.aq_very_poor;
      }
    }
    return R.string.not_available;
  }

  /**
   * localTime holds epoch milliseconds and is converted through WeatherUtils.fromUtcMillis. The
   * method returns null when the column was absent.
   */
  public final Date getLocalDate()
  {
    if (this.localTime != null)
      return WeatherUtils.fromUtcMillis(this.localTime.longValue());
    return null;
  }

  public final Integer getAqIndex()
  {
    return this.airQualityIndex;
  }

  public final String getPollutionCode()
  {
    return this.pollutionCode;
  }

  public final Long getGmtTime()
  {
    return this.gmtTime;
  }

  public final boolean isPollutionCodeMissing()
  {
    if (this.pollutionCode == null)
      return true;
    return false;
  }
}
