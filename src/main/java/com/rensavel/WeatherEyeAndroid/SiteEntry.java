package com.rensavel.WeatherEyeAndroid;

/**
 * Field holder set directly by package code. link and name start null.
 */
public final class SiteEntry {
   String link;
   String name;
   final WeatherProfile owner;

   public SiteEntry(WeatherProfile owner) {this.owner = owner;}
}
