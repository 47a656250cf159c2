/*
 * Package-visible holder for one warning's text, classification, score, hour range and ordering
 * value, bound to its DataProvider and assigned directly by package code.
 */
package com.rensavel.WeatherEyeAndroid;

public final class ExtendedWarningRecord {
   String title;
   String category;
   String status;
   String code;
   Double score;
   String link;
   String region;
   String description;
   Integer level;
   Integer startHour;
   Integer endHour;
   String message;
   Integer order;
   final DataProvider owner;

   public ExtendedWarningRecord(DataProvider owner) {this.owner = owner;}
}
