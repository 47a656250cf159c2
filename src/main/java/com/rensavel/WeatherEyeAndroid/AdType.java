package com.rensavel.WeatherEyeAndroid;

/**
 * Denotes the type of ad being made
 */
enum AdType
{
    /**
     * The short-term forecast ad
     */
    ADTYPE_SHORTTERM,
    /**
     * The observation ad
     */
    ADTYPE_OBSERVATION,
    /**
     * The long-term forecast ad
     */
    ADTYPE_LONGTERM;
}
