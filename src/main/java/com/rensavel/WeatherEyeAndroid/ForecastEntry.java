/*
 * Holder of a forecast link, name and order value for one DataProvider.
 */
package com.rensavel.WeatherEyeAndroid;

public final class ForecastEntry {
   String link;
   String name;
   Integer order;
   final DataProvider owner;

   public ForecastEntry(DataProvider owner) {this.owner = owner;}
}
