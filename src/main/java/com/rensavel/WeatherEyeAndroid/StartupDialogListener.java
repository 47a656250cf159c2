/*
 * Handles the buttons of a startup dialog. The negative button (-2) opens AddLocationScreen for a
 * first load with request code 0. The positive button (-1) switches viewSwitcher to child 0,
 * initialises preferences and starts WeatherEyeServices with its system-timer action. It then
 * resets the stored roaming city and coordinates and arms a delayed handler message 1.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.Intent;

final class StartupDialogListener implements DialogInterface.OnClickListener
{
   final StartupScreen screen;

   StartupDialogListener(StartupScreen startupscreen)
   {
      super();
      screen = startupscreen;
   }

   public final void onClick(DialogInterface dialoginterface, int i)
   {
      StartupScreen startupscreen = screen;
      Intent intent;
      switch(i)
      {
         case -2:
            intent = new Intent(startupscreen, AddLocationScreen.class);
            intent.putExtra("FIRST_LOAD", true);
            screen.startActivityForResult(intent, 0);
	    return;
         case -1:
            screen.viewSwitcher.setDisplayedChild(0);
            StartupScreen.initPreferences(screen);
            intent = new Intent(startupscreen, WeatherEyeServices.class);
            intent.setAction("WeatherEyeServices_system_timer");
            screen.startService(intent);
            // StartupRoamingCityObserver treats Integer.MIN_VALUE like unset, and the ROAMINGCITY >= 0
            // test in TrackingParameters rejects it.
            screen.prefsEditor.putInt("ROAMINGCITY", 0x80000000);
            screen.prefsEditor.putFloat("LASTLATITUDE", 0.0F);
            screen.prefsEditor.putFloat("LASTLONGITUDE", 0.0F);
            // The commit comes before the message is posted, so code reading ROAMINGCITY after
            // this sees the reset value rather than the value stored before.
            screen.prefsEditor.commit();
            // Fires after 10 000 ms unless StartupRoamingCityObserver.onChange removes message 1 first.
            screen.handler.sendMessageDelayed(screen.handler.obtainMessage(1), 10000L);
	    break;
         // Any other button index, such as the neutral button (-3), does nothing.
         default:
	   break;
      }
   }
}
