/*
 * When the location progress dialog is cancelled, this clears the screen's dialog reference, drops
 * any pending message 1 from the screen's handler, and stops location updates to the screen's
 * listener.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class CancelLocationListener
    implements android.content.DialogInterface.OnCancelListener
{

    final AddLocationScreen screen;

    CancelLocationListener(AddLocationScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        screen.progressDialog = null;
        if (screen.handler.hasMessages(1))
        {
            screen.handler.removeMessages(1);
        }
        screen.locationManager.removeUpdates(screen.locationListener);
    }
}
