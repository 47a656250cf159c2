/*
 * Pairs a warning object with the type string that selects its class.
 */
package com.rensavel.WeatherEyeAndroid;

final class WarningListItem {
   public Object warning;
   public String type;

   private WarningListItem() {}

   WarningListItem(byte b) {
      this();
   }
}
