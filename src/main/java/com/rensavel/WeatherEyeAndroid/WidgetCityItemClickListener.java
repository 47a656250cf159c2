/*
 * Reacts to taps on rows of the configuration activity's city list and decides whether the row may
 * be checked and saving enabled. Taps on a row that is already checked are ignored. The first row,
 * when its City is flagged as selected, stands for the roaming location. It can be checked only
 * once a roaming city id is stored in ROAMINGCITY. Otherwise the listener either starts
 * WeatherEyeServices to look one up or offers the location settings through the activity's dialog
 * listener.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;

final class WidgetCityItemClickListener implements AdapterView.OnItemClickListener
{
   final WeatherEyeWidgetConfigure activity;
   
   WidgetCityItemClickListener( WeatherEyeWidgetConfigure activity )
   {
      this.activity = activity;
   }
   
   public final void onItemClick( AdapterView parent, View view, int position, long id )
   {
      // -1 means no roaming city is known; it changes only when the network provider is enabled
      // and the preference holds a value.
      int roamingCityId = -1;
      ViewHolder holder = ( ViewHolder ) view.getTag();
      
      // The row's ViewHolder exposes its checkable text; a missing holder or an already checked
      // row ends the handler without any change.
      if ( holder != null && !holder.checkedText.isChecked() )
      {
         City city = ( City ) activity.cityAdapter.getItem( position );
         
         if ( position == 0 && city.isSelected() )
         {
            Context context = activity;
            LocationManager locationManager = ( LocationManager ) activity.getSystemService( Context.LOCATION_SERVICE );
            
            if ( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) )
            {
               roamingCityId = activity.prefs.getInt( "ROAMINGCITY", roamingCityId );
            }
            
            // Roaming location not ready
            if ( roamingCityId < 0 )
            {
               // Unchecks the roaming row, since there is no city to save for it yet.
               activity.cityListView.setItemChecked( position, false );
               
               // No problem with location provider, trigger an update
               if ( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) )
               {
                  // Saving is disabled and the list shows the roaming-in-progress message.
                  activity.saveButton.setEnabled( false );
                  activity.cityAdapter.setEmptyMessage( R.string.roamingInProgress );
                  SharedPreferences.Editor editor = activity.prefs.edit();
                  // Stores Integer.MIN_VALUE as the roaming city and resets the last coordinates
                  // to 0; commit writes these synchronously before the service is started with the
                  // system timer action.
                  editor.putInt( "ROAMINGCITY", Integer.MIN_VALUE );
                  editor.putFloat( "LASTLATITUDE", 0 );
                  editor.putFloat( "LASTLONGITUDE", 0 );
                  editor.commit();
                  Intent startServiceIntent = new Intent( context, WeatherEyeServices.class );
                  startServiceIntent.setAction( "WeatherEyeServices_system_timer" );
                  context.startService( startServiceIntent );
               }
               // Location provider disabled, propose to open location option
               else
               {
                  try
                  {
                     // Both buttons use the activity's dialogClickListener.
                     new AlertDialog.Builder( context ).setTitle( R.string.roamingTitle ).setMessage( R.string.roamingProviderMissing ).setPositiveButton( R.string.okButton, activity.dialogClickListener ).setNegativeButton( R.string.cancelButton, activity.dialogClickListener ).show();
                  }
                  catch ( Exception e )
                  {
                  }
               }
            }
            // Roaming location ready to use
            else
            {
               if ( view instanceof Checkable )
               {
                  // The roaming row is checked only when a stored roaming city id of 0 or more
                  // exists.
                  activity.cityListView.setItemChecked( position, true );
                  activity.saveButton.setEnabled( true );
               }
            }
         }
         else
         {
            if ( view instanceof Checkable )
            {
               activity.cityListView.setItemChecked( position, true );
               // roamingCityId is still -1 on this path, so any row position enables saving.
               activity.saveButton.setEnabled( position != roamingCityId );
            }
         }
      }
   }
}
