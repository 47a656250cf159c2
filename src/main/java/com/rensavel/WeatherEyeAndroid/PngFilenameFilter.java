/*
 * Filename filter that accepts only names beginning with an uppercase M and ending in .png. The
 * match is case-sensitive and the directory argument is ignored.
 */
package com.rensavel.WeatherEyeAndroid;

import java.io.File;
import java.io.FilenameFilter;

final class PngFilenameFilter implements FilenameFilter {

    public PngFilenameFilter() {
    }

    @Override
    public final boolean accept(final File file0, final String filename) {
        
        if (filename.startsWith("M") && filename.endsWith(".png")) {
            
            return true;
            
        }
        
        return false;
        
    }
    
}
