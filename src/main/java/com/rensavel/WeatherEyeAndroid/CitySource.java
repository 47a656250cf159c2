package com.rensavel.WeatherEyeAndroid;

/**
 * How a city came into the list: added by the user (MANUAL) or found from the device's position
 * (TEMPORARY, the roaming city). The cities table and City's parcel store the ordinal.
 */
public enum CitySource {
    MANUAL,
    TEMPORARY;

    /**
     * Returns the source whose ordinal is id, or MANUAL for an id out of range.
     */
    public static CitySource fromId(int id) {
        CitySource[] sources = values();
        return (id >= 0 && id < sources.length) ? sources[id] : MANUAL;
    }
}
