/*
 * Handles the enable-location dialog. Only the positive button (-1,
 * DialogInterface.BUTTON_POSITIVE) opens the system location-source settings. Any other button
 * simply closes the dialog.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsListener
  implements DialogInterface.OnClickListener
{
  final MapScreen mapScreen;

  LocationSettingsListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case -1:
    }
    this.mapScreen.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
  }
}
