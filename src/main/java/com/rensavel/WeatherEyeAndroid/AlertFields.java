/*
 * Package-visible holder of one alert's text, URL, time window and priority, bound to its owning
 * DataProvider.
 */
package com.rensavel.WeatherEyeAndroid;

public final class AlertFields {
   String title;
   String body;
   String url;
   Integer startTime;
   Integer endTime;
   Integer priority;
   final DataProvider owner;

   public AlertFields(DataProvider owner) {this.owner = owner;}
}
