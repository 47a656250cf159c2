/*
 * Click handler for the widget configure screen's add-location control; the configure activity
 * itself, not the clicked view, starts the screen, so the chosen place comes back to that
 * activity's onActivityResult.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

/**
 * Opens AddLocationScreen with FIND_LOCATION set to true. Its result returns with request code 0.
 */
final class WidgetAddLocationClickListener implements View.OnClickListener
{
   final WeatherEyeWidgetConfigure activity;
   
   WidgetAddLocationClickListener( WeatherEyeWidgetConfigure activity )
   {
      this.activity = activity;
   }
   
   public final void onClick( View view )
   {
      Intent addIntent = new Intent( activity, AddLocationScreen.class );
      // The extra is stored as a boolean, so it has to be read back as one.
      final String extraName = "FIND_LOCATION";
      final boolean extraValue = true;
      addIntent.putExtra( extraName, extraValue );
      activity.startActivityForResult( addIntent, 0 );
   }
}
