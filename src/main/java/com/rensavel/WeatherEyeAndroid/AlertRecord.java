/*
 * Package-visible holder of one alert's text, category, level and link, bound to its owning
 * DataProvider.
 */
package com.rensavel.WeatherEyeAndroid;

public final class AlertRecord {
   String title;
   String description;
   String category;
   Integer level;
   String link;
   final DataProvider owner;

   public AlertRecord(DataProvider owner) {this.owner = owner;}
}
