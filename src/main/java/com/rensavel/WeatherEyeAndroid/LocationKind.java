/*
 * Enumerates location value kinds, with Unknown as the remaining case.
 */
package com.rensavel.WeatherEyeAndroid;

public enum LocationKind {
    City,
    Code,
    PostalCode,
    Unknown;
}
