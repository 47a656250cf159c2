/*
 * Location callback for AddLocationScreen. When a non-null fix arrives while the screen's progress
 * dialog is showing, it stores the coordinates on the screen, starts a ReportFetchTask for them
 * and unregisters screen.locationListener. A null fix instead closes the dialog and shows the
 * not-found dialog.
 */
package com.rensavel.WeatherEyeAndroid;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class AddLocationLocationListener implements LocationListener {
   final AddLocationScreen screen;

   AddLocationLocationListener(AddLocationScreen screen) {
      this.screen = screen;
   }

   public final void onLocationChanged(Location location) {
      // Both branches need the progress dialog, so a fix that arrives when no dialog is showing is
      // ignored.
      if (location != null && screen.progressDialog != null) {
         try {
            screen.lastLatitude = Double.valueOf(location.getLatitude());
            screen.lastLongitude = Double.valueOf(location.getLongitude());

            ReportFetchTask moduleVectorTask = new ReportFetchTask(screen, screen.lastLatitude.doubleValue(),
              screen.lastLongitude.doubleValue(), '\0');

            moduleVectorTask.execute(new Void[] {null});
            // This runs after execute, so if removeUpdates throws, the exception is swallowed
            // below and the fetch task still runs.
            screen.locationManager.removeUpdates(screen.locationListener);
         }
         catch (Exception e) {
            // A failed lookup is ignored
         }
      }
      else if (screen.progressDialog != null) {
         // Reached only for a null fix: the dialog is dismissed before the not-found dialog
         // replaces it.
         screen.progressDialog.dismiss();
         screen.showNotFoundDialog(screen);
      }
   }

   public final void onProviderDisabled(String provider) {}

   public final void onProviderEnabled(String provider) {}

   public final void onStatusChanged(String provider, int status, Bundle extras) {}
}
