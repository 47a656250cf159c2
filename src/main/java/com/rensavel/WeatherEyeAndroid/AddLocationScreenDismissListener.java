package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

/**
 * Adds the clicked city, if one is still pending, whenever the dialog closes, however it was dismissed.
 */
final class AddLocationScreenDismissListener implements
        DialogInterface.OnDismissListener {
    final AddLocationScreen screen;
    
    AddLocationScreenDismissListener(AddLocationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        screen.addClickedCity();
    }
}
