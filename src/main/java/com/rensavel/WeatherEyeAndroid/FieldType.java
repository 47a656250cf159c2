/*
 * fromString matches constant names ignoring case, so "derived" gives Derived; null or any other
 * text gives Unknown.
 */
package com.rensavel.WeatherEyeAndroid;

public enum FieldType {
    Direct,
    Derived,
    Unknown;

    public static FieldType fromString(String value) {
        if ( Direct.toString().equalsIgnoreCase(value) ) {
            return Direct;
        } else if ( Derived.toString().equalsIgnoreCase(value) ) {
            return Derived;
        } else {
            return Unknown;
        }
    }
}
