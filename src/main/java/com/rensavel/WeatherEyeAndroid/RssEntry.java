/*
 * Feed item with an id, title, summary, link and date, plus a map of extra attributes parsed from
 * a "key=value;key=value" string. Outside callers can only use the public constructor. It chains
 * through the private ones, which set the owner, create the empty map and copy the fields, and
 * then it parses the string. getAttributes returns the stored map instance itself.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.HashMap;

public final class RssEntry {
   private String title;
   private String summary;
   private String link;
   private String date;
   private String id;
   private HashMap attributes;
   final DataProvider owner;

   private RssEntry(DataProvider owner) {
      this.owner = owner;
      attributes = new HashMap();
   }

   private RssEntry(DataProvider owner, String id, String title, String summary, String link, String date) {
      this(owner);
      this.id = id;
      this.title = title;
      this.summary = summary;
      this.link = link;
      this.date = date;
   }

   public RssEntry(DataProvider owner, String id, String title, String summary, String link, String date, String dataKeys) {
      this(owner, id, title, summary, link, date);
      if (attributes == null) attributes = new HashMap();

      if (dataKeys != null) {
         // String.split takes a regex, but ';' and '=' have no special meaning in one, so both
         // split literally.
         String[] keyValuePairs = dataKeys.split(";");
         int length = keyValuePairs.length;

         for (int i = 0; i < length; ++i) {
            String string = keyValuePairs[i];
            String[] values = string.split("=");

            // Only pairs with exactly one '=' are kept. For example, "a=1;b;c=2=3" stores only
            // a→1, because "b" splits into one part and "c=2=3" into three. A null or empty string
            // adds nothing, and a repeated key keeps its last value.
            if (values.length == 2) attributes.put(values[0], values[1]);
         }
      }
   }

   public final String getTitle() {return title;}

   public final String getSummary() {return summary;}

   public final String getLink() {return link;}

   public final String getDate() {return date;}

   public final String getId() {return id;}

   /**
    * Falls back to 0 if the attributes map is null.
    */
   public final int getAttributeCount() {
      int size = 0;
      if (attributes != null) size = attributes.size();
      return size;
   }

   public final HashMap getAttributes() {return attributes;}
}
