/*
 * Holds a warning's title, link and level, plus a WeatherRequestHolder for its details that is
 * created at construction. hasContent is true only when those details have a label or a value.
 */
package com.rensavel.WeatherEyeAndroid;

public final class WarningHolder {
   String title;
   String link;
   Integer level;
   WeatherRequestHolder details;
   final DataProvider owner;

   public WarningHolder(DataProvider owner) {
      this.owner = owner;
      details = new WeatherRequestHolder(owner);
   }

   public final boolean hasContent() {
      if (details != null) {
         WeatherRequestHolder ch = details;
         return ch.label != null || ch.value != null;
      }

      return false;
   }
}
