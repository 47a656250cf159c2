/*
 * Serves two message codes for AddLocationScreen; any other code is ignored. Code 1 stops location
 * updates and reads the last known network-provider fix. If there is a fix, it stores the
 * coordinates on the screen and starts a ReportFetchTask for them. It then dismisses any open
 * progress dialog. Code 2 shows the postal code dialog, with the message object cast to a String.
 */
package com.rensavel.WeatherEyeAndroid;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

final class LocationScreenHandler extends Handler {
    final AddLocationScreen screen;

    LocationScreenHandler(final AddLocationScreen screen) {
        this.screen = screen;
    }

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
            // Stop listening for fixes
            screen.locationManager.removeUpdates(screen.locationListener);

            // Grab the last known one
            final Location location = screen.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                screen.lastLatitude = Double.valueOf(location.getLatitude());
                screen.lastLongitude = Double.valueOf(location.getLongitude());

                // The task is given the values just stored on the screen, so both hold the same
                // coordinates. When no fix exists, no fetch starts, but the dialog below is still
                // dismissed.
                new ReportFetchTask(screen, screen.lastLatitude.doubleValue(), screen.lastLongitude.doubleValue(), '\0').execute((Void)null);
            }

            if (screen.progressDialog != null) {
                screen.progressDialog.dismiss();
                // Clearing the field means a later code-1 message finds no dialog and skips the
                // dismiss.
                screen.progressDialog = null;
            }
			break;
		case 2:
            screen.showPostalCodeDialog((String)message.obj);
            break;
		}
	}
}
