/*
 * Answers the dialog that asks the user to turn on location services: the positive button opens
 * the system location source settings, and the negative button, like any other button value, does
 * nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
  final OptionScreen screen;

  LocationSettingsDialogListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        // Yes button clicked, start location services settings activity
        this.screen.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        break;

      case DialogInterface.BUTTON_NEGATIVE:
        // No button clicked, do nothing
        break;
    }
  }
}
