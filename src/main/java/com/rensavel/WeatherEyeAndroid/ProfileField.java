/*
 * Holds a named profile value together with the source text it came from; all three strings are
 * set once in the constructor.
 */
package com.rensavel.WeatherEyeAndroid;

public final class ProfileField {

    public ProfileField( String name, String source, String value ) {
        this.name = name;
        this.source = source;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Compares values ignoring case: two null values match, but a null argument or a null on only
     * one side does not.
     */
    public boolean matchesValue ( ProfileField field ) {
        if (field == null)
            return false;
        
        String fieldValue = field.getValue();
        if ( (this.value == null && fieldValue == null) ||
             (this.value != null && this.value.equalsIgnoreCase(fieldValue)) ) {
            return true;
        } else {
            return false;
        }
    }
    
    public String getValue() {
        return this.value;
    }

    private String name;

    private String source;

    private String value;

}
