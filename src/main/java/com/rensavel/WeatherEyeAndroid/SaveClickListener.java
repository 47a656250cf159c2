/*
 * Handles the save button of the widget configuration screen. It reads the checked city from the
 * activity's list and stores a widget-to-city row through WidgetStore. On success it sets the
 * activity result, broadcasts the same intent and closes the activity. When no usable city is
 * checked or the row cannot be stored, it builds an error message and shows a dialog whose button
 * closes the activity through FinishActivityListener.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

final class SaveClickListener implements View.OnClickListener
{
   final WeatherEyeWidgetConfigure activity;
   
   SaveClickListener( WeatherEyeWidgetConfigure activity )
   {
      this.activity = activity;
   }
   
   public final void onClick( View view )
   {
      Context context = activity;
      Resources res = context.getResources();
      int position = activity.cityListView.getCheckedItemPosition();
      // A checked position of -1 means no row is checked, which leaves city null and leads to the
      // not-selected message.
      City city = ( position != -1 ? ( City ) activity.cityAdapter.getItem( position ) : null );
      String message = null;
      
      // A city whose id is Integer.MIN_VALUE is handled the same way as no city at all.
      if ( city == null || city.getId().intValue() == Integer.MIN_VALUE )
      {
         message = res.getString( R.string.errorTitle ) + "\n" + res.getString( R.string.errorCityNotSelected );
      }
      else
      {
         // A city flagged as selected is stored with id 0, which WidgetCity reads back as a
         // roaming widget; for example, a selected entry with id 42 is saved as 0, while an
         // unselected one keeps 42.
         int cityId = city.isSelected() == false ? city.getId() : 0;
         // insertWidget returns null on any failure, which routes to the not-saved message below.
         Uri newWidget = WidgetStore.insertWidget( context, new WidgetCity( activity.appWidgetId, cityId ) );
         
         if ( newWidget != null )
         {
            // One intent serves both as the activity result for the widget host and as a broadcast
            // carrying the widget id and CITY_ID with the provider's initialize action.
            Intent resultValue = new Intent( WeatherEyeWidgetProvider.initializeWidgetAction );
            resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId );
            resultValue.putExtra( "CITY_ID", cityId );
            activity.setResult( Activity.RESULT_OK, resultValue );
            activity.sendBroadcast( resultValue );
            activity.finish();
         }
         else
         {
            message = res.getString( R.string.errorTitle ) + "\n" + res.getString( R.string.errorCityNotSaved );
         }
      }
      
      if ( message != null )
      {
         try
         {
            AlertDialog.Builder builder = new AlertDialog.Builder( context );
            // Not cancellable, so the OK button, which finishes the activity, is the only way out.
            builder.setCancelable( false );
            builder.setTitle( R.string.error );
            builder.setIcon( android.R.drawable.ic_dialog_alert );
            builder.setMessage( message );
            builder.setNeutralButton( "OK", new FinishActivityListener( this ) );
            AlertDialog dialog = builder.create();
            dialog.show();
         }
         catch ( Exception e )
         {
         }
      }
   }
}
