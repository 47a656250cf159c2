/*
 * Plain key, value and label holder with package-visible fields and no behavior.
 */
package com.rensavel.WeatherEyeAndroid;

public final class ConfigEntry {
    String key;
    String value;
    String label;
}
