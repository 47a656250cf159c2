/*
 * Response formats for fetchFields; parse ignores case, and any other string, including null,
 * gives UNKNOWN.
 */
package com.rensavel.WeatherEyeAndroid;

enum ResponseFormat {
    NATIVE,
    JSON,
    UNKNOWN;

    public static ResponseFormat parse(String s) {
        return NATIVE.toString().equalsIgnoreCase(s) ? NATIVE :
                (JSON.toString().equalsIgnoreCase(s) ? JSON :
                    UNKNOWN);
    }
    
}
