/*
 * Holder for one warning area's text, classification, level, order and link. Its items list starts
 * as an empty ArrayList.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.ArrayList;

public final class WarningAreaRecord {
   String title;
   String description;
   String code;
   String category;
   Integer level;
   Integer order;
   String link;
   ArrayList items;
   final DataProvider owner;

   public WarningAreaRecord(DataProvider owner) {
      this.owner = owner;
      items = new ArrayList();
   }
}
