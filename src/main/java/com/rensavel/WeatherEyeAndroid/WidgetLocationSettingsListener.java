/*
 * Handles clicks on the location dialog's buttons: the positive button opens the system location
 * source settings, and every other button does nothing here.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WidgetLocationSettingsListener implements DialogInterface.OnClickListener
{
   final WeatherEyeWidgetConfigure activity;
   
   WidgetLocationSettingsListener( WeatherEyeWidgetConfigure activity )
   {
      this.activity = activity;
   }
   
   public final void onClick( DialogInterface dialog, int which )
   {
      switch ( which )
      {
         case DialogInterface.BUTTON_POSITIVE:
         {
            Intent intent1 = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
            activity.startActivity( intent1 );
            break;
         }
      }
   }
}
