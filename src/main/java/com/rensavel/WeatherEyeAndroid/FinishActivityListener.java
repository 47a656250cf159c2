/*
 * Closes the activity held by the given SaveClickListener when any button of its error dialog is
 * pressed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{
   final SaveClickListener saveListener;
   
   FinishActivityListener( SaveClickListener saveListener )
   {
      this.saveListener = saveListener;
   }
   
   public final void onClick( DialogInterface dialog, int which )
   {
      saveListener.activity.finish();
   }
}
