/*
 * Receives location fixes while the user is locating. A fix is ignored when it is null or when
 * initialized is set. Otherwise the map is recentered and redrawn. When a progress dialog is
 * showing, updates stop, the dialog is dismissed and initialized is set.
 */
package com.rensavel.WeatherEyeAndroid;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
  implements LocationListener
{
  final MapScreen mapScreen;

  LocationUpdateListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onLocationChanged(Location paramLocation)
  {
    if ((paramLocation == null) || (this.mapScreen.initialized))
      return;
    this.mapScreen.centerLat = paramLocation.getLatitude();
    this.mapScreen.centerLon = paramLocation.getLongitude();
    this.mapScreen.mapView.postInvalidate();
    if (this.mapScreen.progressDialog == null)
      return;
    try
    {
      this.mapScreen.locationManager.removeUpdates(this.mapScreen.locationListener);
      this.mapScreen.progressDialog.dismiss();
      this.mapScreen.initialized = true;
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      // progressDialog is cleared in finally, so even if removeUpdates or dismiss throws, a later
      // click can create a fresh dialog.
      this.mapScreen.progressDialog = null;
    }
  }

  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }

  public final void onProviderEnabled(String paramString)
  {
  }

  public final void onProviderDisabled(String paramString)
  {
  }
}
