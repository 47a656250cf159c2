/*
 * Reacts to content-change notifications during startup. Each change first cancels the pending
 * handler messages 1 and 2, then reads ROAMINGCITY from preferences. A real city index opens
 * WeatherOverviewScreen for that city and dismisses any roaming dialog. The value -1 (preference
 * absent) or the Integer.MIN_VALUE reset value instead schedules message 2 to run after 100 ms.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

final class StartupRoamingCityObserver extends ContentObserver
{
   final StartupScreen screen;

   public StartupRoamingCityObserver(StartupScreen startupscreen)
   {
      super(new Handler());
      screen = startupscreen;
   }

   public final void onChange(boolean flag)
   {
      if(screen.handler.hasMessages(1))
         screen.handler.removeMessages(1);
      if(screen.handler.hasMessages(2))
         screen.handler.removeMessages(2);
      int i = screen.prefs.getInt("ROAMINGCITY", -1);
      if(i != -1 && i != 0x80000000)
      {
         StartupScreen startupscreen = screen;
         City city = City.getCity(startupscreen, i);
         Intent intent = new Intent(startupscreen, WeatherOverviewScreen.class);
         intent.putExtra("CITY", city);
         screen.startActivityForResult(intent, 0);
         if(screen.roamingDialog != null)
         {
            screen.roamingDialog.dismiss();
            StartupScreen.clearRoamingDialog(screen);
         }
      } else
      {
         screen.handler.sendMessageDelayed(screen.handler.obtainMessage(2), 100L);
      }
      super.onChange(flag);
   }
}
