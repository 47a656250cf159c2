package com.rensavel.WeatherEyeAndroid;

/**
 * City name and id belonging to one WeatherProfile. Only the name has a getter.
 */
public final class CityRecord {
   private String name;
   private Integer id;
   final WeatherProfile owner;

   public CityRecord(WeatherProfile owner, String name, Integer id) {
      this.owner = owner;
      this.name = name;
      this.id = id;
   }

   public final String getName() {return name;}
}
