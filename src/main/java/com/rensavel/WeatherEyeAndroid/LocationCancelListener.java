/*
 * Handles cancellation of the locating progress dialog. It sets initialized so that
 * LocationUpdateListener ignores late fixes, and it stops the location updates requested earlier.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class LocationCancelListener
  implements DialogInterface.OnCancelListener
{
  final MapScreen mapScreen;

  LocationCancelListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.mapScreen.initialized = true;
    this.mapScreen.locationManager.removeUpdates(this.mapScreen.locationListener);
  }
}
