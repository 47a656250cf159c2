package com.rensavel.WeatherEyeAndroid;

/**
 * Field holder set directly by package code. Every field except owner starts null.
 */
public final class ForecastEntry {
   String link;
   String name;
   Integer order;
   final WeatherProfile owner;

   public ForecastEntry(WeatherProfile owner) {this.owner = owner;}
}
