package com.rensavel.WeatherEyeAndroid;

/**
 * Name and code for one location of a DataProvider. Nothing in this class changes them after
 * construction.
 */
public final class LocationEntry {
   private String name;
   private String code;
   private Integer order;
   final DataProvider owner;

   public LocationEntry(DataProvider owner, String name, String code, Integer order) {
      this.owner = owner;
      this.name = name;
      this.code = code;
      this.order = order;
   }

   public final String getName() {return name;}

   public final String getCode() {return code;}
}
