package com.rensavel.WeatherEyeAndroid;

/**
 * City name and id belonging to one DataProvider. Only the name has a getter.
 */
public final class CityRecord {
   private String name;
   private Integer id;
   final DataProvider owner;

   public CityRecord(DataProvider owner, String name, Integer id) {
      this.owner = owner;
      this.name = name;
      this.id = id;
   }

   public final String getName() {return name;}
}
