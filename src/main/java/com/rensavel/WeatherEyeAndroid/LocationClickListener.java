package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
    Context localContext = this.mapScreen;
    Resources localResources = localContext.getResources();
    // Taps are ignored until frames are running.
    if (!this.mapScreen.frameRunning)
      return;
    // With the network provider off, a dialog is offered instead of a location request. A failure
    // to show it is swallowed.
    if (!this.mapScreen.locationManager.isProviderEnabled("network"))
      try
      {
        new AlertDialog.Builder(localContext).setTitle(localResources.getString(2131165500)).setMessage(localResources.getString(2131165501)).setPositiveButton(localResources.getString(2131165192), this.mapScreen.positiveListener).setNegativeButton(localResources.getString(2131165193), this.mapScreen.positiveListener).show();
        return;
      }
      catch (Exception localException)
      {
        return;
      }
    this.mapScreen.locationManager.requestLocationUpdates("network", -1L, -1.0F, this.mapScreen.locationListener);
    // Only a tap with no progress dialog open shows one and schedules the delayed handler message
    // 10 s later. Clearing initialized lets the location listener accept the next fix.
    if (this.mapScreen.progressDialog == null)
    {
      this.mapScreen.progressDialog = ProgressDialog.show(localContext, "", localResources.getString(2131165322), true, true);
      this.mapScreen.progressDialog.setOnCancelListener(this.mapScreen.cancelListener);
      this.mapScreen.handler.sendMessageDelayed(this.mapScreen.handler.obtainMessage(5), 10000L);
      this.mapScreen.initialized = false;
      return;
    }
  }
}
