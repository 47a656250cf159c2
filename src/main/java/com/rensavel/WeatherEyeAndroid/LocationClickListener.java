/*
 * Starts a one-shot network location fix, but only while frameRunning is set. If the network
 * provider is off, it offers to open the settings instead. Otherwise it requests updates, shows a
 * cancelable progress dialog tied to cancelListener, and schedules handler message 5 after ten
 * seconds. Clearing initialized is what lets LocationUpdateListener accept the next fix.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;

final class LocationClickListener
  implements View.OnClickListener
{
  final MapScreen mapScreen;

  LocationClickListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(View paramView)
  {
    Resources localResources = this.mapScreen.getResources();
    if (!this.mapScreen.frameRunning)
      return;
    if (!this.mapScreen.locationManager.isProviderEnabled("network"))
      try
      {
        new AlertDialog.Builder(this.mapScreen).setTitle(localResources.getString(R.string.enable_location_title)).setMessage(localResources.getString(R.string.enable_location_message)).setPositiveButton(localResources.getString(R.string.yes), this.mapScreen.positiveListener).setNegativeButton(localResources.getString(R.string.no), this.mapScreen.positiveListener).show();
        return;
      }
      catch (Exception localException)
      {
        return;
      }
    // The negative minimum time and distance place no throttling on updates, so the first fix
    // arrives as soon as the provider has one.
    this.mapScreen.locationManager.requestLocationUpdates("network", -1L, -1.0F, this.mapScreen.locationListener);
    // When a progress dialog is already showing, updates are requested again but no second dialog
    // or timeout is created.
    if (this.mapScreen.progressDialog == null)
    {
      this.mapScreen.progressDialog = ProgressDialog.show(this.mapScreen, "", localResources.getString(R.string.map_locating), true, true);
      this.mapScreen.progressDialog.setOnCancelListener(this.mapScreen.cancelListener);
      this.mapScreen.handler.sendMessageDelayed(this.mapScreen.handler.obtainMessage(5), 10000L);
      this.mapScreen.initialized = false;
      return;
    }
  }
}
