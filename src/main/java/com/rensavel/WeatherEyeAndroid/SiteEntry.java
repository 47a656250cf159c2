/*
 * Holder of one site's link and name, bound to its owning DataProvider.
 */
package com.rensavel.WeatherEyeAndroid;

public final class SiteEntry {
   String link;
   String name;
   final DataProvider owner;

   public SiteEntry(DataProvider owner) {this.owner = owner;}
}
