/*
 * Holds one row of current weather observation data taken from a cursor. Objects come only from
 * the static factory, which copies each known column of the cursor's current row into a nullable
 * field. A field stays null when its column is absent or holds SQL NULL, so callers must check
 * getter results before unboxing. The column names read here are the same seventeen that the
 * observations table's column map lists.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

public final class CurrentConditions {
  // Columns of the table
  private Integer rowId;
  private Long    localTime;
  private String  weatherCode;
  private Integer temperature;
  private Integer feelsLike;
  private String  windDirection;
  private Integer windSpeed;
  private Integer windGustSpeed;
  private Integer humidity;
  private Double  pressure;
  private Double  visibility;
  private Integer ceiling;
  private String  sunriseTime;
  private String  sunsetTime;
  private String  nameFr;
  private String  nameEn;
  private Long    gmtTime;

  /**
   * Private, so instances come only from fromCursor; every field starts null, so a column that is
   * not read stays null.
   */
  private CurrentConditions() {
    this.rowId = null;
    this.localTime = null;
    this.weatherCode = null;
    this.temperature = null;
    this.feelsLike = null;
    this.windDirection = null;
    this.windSpeed = null;
    this.windGustSpeed = null;
    this.humidity = null;
    this.pressure = null;
    this.visibility = null;
    this.ceiling = null;
    this.sunriseTime = null;
    this.sunsetTime = null;
    this.nameFr = null;
    this.nameEn = null;
    this.gmtTime = null;
  }

  /**
   * Reads only the cursor's current row and neither moves nor closes the cursor, so the caller
   * must position it first, for example with moveToFirst. Columns are found by name, so their
   * order in the query does not matter.
   */
  public static CurrentConditions fromCursor(Cursor cur) {
    CurrentConditions newObj = new CurrentConditions();

    int rowIdColIdx = cur.getColumnIndex("_id");
    int localTimeColIdx = cur.getColumnIndex("dtLocal");
    int weatherCodeColIdx = cur.getColumnIndex("weatherCode");
    int temperatureColIdx = cur.getColumnIndex("temperature");
    int feelsLikeColIdx = cur.getColumnIndex("feelsLike");
    int windDirectionColIdx = cur.getColumnIndex("windDirection");
    int windSpeedColIdx = cur.getColumnIndex("windSpeed");
    int windGustSpeedColIdx = cur.getColumnIndex("windGustSpeed");
    int humidityColIdx = cur.getColumnIndex("humidity");
    int pressureColIdx = cur.getColumnIndex("pressure");
    int visibilityColIdx = cur.getColumnIndex("visibility");
    int ceilingColIdx = cur.getColumnIndex("ceiling");
    int sunriseTimeColIdx = cur.getColumnIndex("sunriseTime");
    int sunsetTimeColIdx = cur.getColumnIndex("sunsetTime");
    int nameFrColIdx = cur.getColumnIndex("nameFr");
    int nameEnColIdx = cur.getColumnIndex("nameEn");
    int gmtTimeColIdx = cur.getColumnIndex("dtGMT");

    // getColumnIndex gives -1 for a column missing from the result, and the isNull check keeps a
    // NULL value as null instead of converting it to a number.
    if (rowIdColIdx != -1 && !cur.isNull(rowIdColIdx))
      newObj.rowId = cur.getInt(rowIdColIdx);

    if (localTimeColIdx != -1 && !cur.isNull(localTimeColIdx))
      newObj.localTime = cur.getLong(localTimeColIdx);
    
    if (weatherCodeColIdx != -1 && !cur.isNull(weatherCodeColIdx))
      newObj.weatherCode = cur.getString(weatherCodeColIdx);

    if (temperatureColIdx != -1 && !cur.isNull(temperatureColIdx))
      newObj.temperature = cur.getInt(temperatureColIdx);

    if (feelsLikeColIdx != -1 && !cur.isNull(feelsLikeColIdx))
      newObj.feelsLike = cur.getInt(feelsLikeColIdx);

    if (windDirectionColIdx != -1 && !cur.isNull(windDirectionColIdx))
      newObj.windDirection = cur.getString(windDirectionColIdx);

    if (windSpeedColIdx != -1 && !cur.isNull(windSpeedColIdx))
      newObj.windSpeed = cur.getInt(windSpeedColIdx);

    if (windGustSpeedColIdx != -1 && !cur.isNull(windGustSpeedColIdx))
      newObj.windGustSpeed = cur.getInt(windGustSpeedColIdx);

    if (humidityColIdx != -1 && !cur.isNull(humidityColIdx))
      newObj.humidity = cur.getInt(humidityColIdx);

    // Pressure and visibility are read as doubles; the other numeric columns are read as int or
    // long.
    if (pressureColIdx != -1 && !cur.isNull(pressureColIdx))
      newObj.pressure = cur.getDouble(pressureColIdx);

    if (visibilityColIdx != -1 && !cur.isNull(visibilityColIdx))
      newObj.visibility = cur.getDouble(visibilityColIdx);

    if (ceilingColIdx != -1 && !cur.isNull(ceilingColIdx))
      newObj.ceiling = cur.getInt(ceilingColIdx);

    // Sunrise and sunset times are kept as the stored strings and are not parsed.
    if (sunriseTimeColIdx != -1 && !cur.isNull(sunriseTimeColIdx))
      newObj.sunriseTime = cur.getString(sunriseTimeColIdx);

    if (sunsetTimeColIdx != -1 && !cur.isNull(sunsetTimeColIdx))
      newObj.sunsetTime = cur.getString(sunsetTimeColIdx);

    if (nameFrColIdx != -1 && !cur.isNull(nameFrColIdx))
      newObj.nameFr = cur.getString(nameFrColIdx);

    if (nameEnColIdx != -1 && !cur.isNull(nameEnColIdx))
      newObj.nameEn = cur.getString(nameEnColIdx);

    if (gmtTimeColIdx != -1 && !cur.isNull(gmtTimeColIdx))
      newObj.gmtTime = cur.getLong(gmtTimeColIdx);

    return newObj;
  }

  public final String getWeatherCode() {
    return this.weatherCode;
  }
  
  /**
   * 0 selects the French name; any other value, such as 1, selects the English name.
   */
  public final String getName(int languageIdx) {
    return languageIdx == 0 ? this.nameFr : this.nameEn;
  }

  /**
   * Returns a boxed value that is null when the column was absent or NULL, so unboxing it without
   * a check throws NullPointerException.
   */
  public final Integer getTemperature() {
    return this.temperature;
  }
  
  public final Integer getFeelsLike() {
    return this.feelsLike;
  }
  
  public final String getWindDirection() {
    return this.windDirection;
  }
  
  public final Integer getWindSpeed() {
    return this.windSpeed;
  }
  
  public final Integer getWindGustSpeed() {
    return this.windGustSpeed;
  }
  
  public final Integer getHumidity() {
    return this.humidity;
  }

  public final Double getPressure() {
    return this.pressure;
  }
  
  public final Double getVisibility() {
    return this.visibility;
  }
  
  public final Integer getCeiling() {
    return this.ceiling;
  }
  
  public final String getSunriseTime() {
    return this.sunriseTime;
  }
  
  public final String getSunsetTime() {
    return this.sunsetTime;
  }
  
  public final Long getGmtTime() {
    return this.gmtTime;
  }
}
