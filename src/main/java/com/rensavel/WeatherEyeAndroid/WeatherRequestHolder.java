/*
 * Pairs a fixed DataProvider with a mutable label and value, both null until assigned.
 */
package com.rensavel.WeatherEyeAndroid;

public final class WeatherRequestHolder {
    
    final DataProvider source;
    String label;
    String value;
    
    public WeatherRequestHolder(final DataProvider source) {
        
        this.source = source;
        
    }
    
}
