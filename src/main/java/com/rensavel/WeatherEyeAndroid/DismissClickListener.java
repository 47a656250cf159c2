/*
 * Dialog click listener that closes the dialog that raised the click, whichever button was
 * pressed, and keeps no state of its own.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener implements OnClickListener {

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        
        dialogInterface.dismiss();
        
    }
    
}
