package com.rensavel.WeatherEyeAndroid;

/**
 * The kind of place a city row stands for. The cities table and City's parcel store the ordinal,
 * and fromId maps it back.
 */
public enum LocationType {
    CITY,
    PARK,
    AIRPORT,
    SCHOOL,
    SKI,
    GOLF,
    POINTCAST,
    POSTALCODE,
    GRIDINDEX;

    /**
     * Returns the type whose ordinal is id, or CITY for an id out of range.
     */
    public static LocationType fromId(int id) {
        LocationType[] types = values();
        return (id >= 0 && id < types.length) ? types[id] : CITY;
    }
}
