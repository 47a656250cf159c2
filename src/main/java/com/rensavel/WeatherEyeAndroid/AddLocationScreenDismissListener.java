package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

/**
 * Rebuilds the location picker whenever the dialog closes, however it was dismissed.
 */
final class AddLocationScreenDismissListener implements
        DialogInterface.OnDismissListener {
    final AddLocationScreen screen;
    
    AddLocationScreenDismissListener(AddLocationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        screen.setupLocationPicker();
    }
}
