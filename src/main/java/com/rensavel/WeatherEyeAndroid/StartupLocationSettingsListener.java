/*
 * Startup dialog handler. The negative button (-2) opens AddLocationScreen for a first load with
 * request code 0, and the positive button (-1) opens the system location-source settings screen;
 * any other button does nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.Intent;

final class StartupLocationSettingsListener implements DialogInterface.OnClickListener
{
   final StartupScreen screen;

   StartupLocationSettingsListener(StartupScreen startupscreen)
   {
      super();
      screen = startupscreen;
   }

   public final void onClick(DialogInterface dialoginterface, int i)
   {
      StartupScreen startupscreen = screen;
      switch(i)
      {
         case -2:
            Intent intent = new Intent(startupscreen, AddLocationScreen.class);
            intent.putExtra("FIRST_LOAD", true);
            screen.startActivityForResult(intent, 0);
	    return;
         case -1:
            // Control then falls into default, which only returns.
            screen.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
	 default:
	    return;
      }
   }
}
