/*
 * Holds one name and value pair, set once by the constructor and read through the two getters;
 * either may be null.
 */
package com.rensavel.WeatherEyeAndroid;

public final class FieldDefinition {

    public FieldDefinition( String name, String value ) {
        this.name = name;
        this.value = value;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getValue() {
        return this.value;
    }
    
    private String name;
    
    private String value;
    
}
