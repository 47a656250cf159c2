/*
 * toString prints ADD and SYNCHRONIZE as "PUT"; GET, DELETE and UNKNOWN print their own constant
 * names.
 */
package com.rensavel.WeatherEyeAndroid;

public enum HttpMethod {
    GET, ADD, SYNCHRONIZE, DELETE, UNKNOWN;

    @Override
    public final String toString() {
        switch (this) {
            case ADD:
            case SYNCHRONIZE:
                return "PUT";
            default:
                return super.toString();
        }
    }
}
