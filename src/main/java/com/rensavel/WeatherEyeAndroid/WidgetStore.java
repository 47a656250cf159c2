/*
 * Holds the content URI of the widget table and helpers for it. The helpers insert a widget row
 * with its _id and cityID, take the widget id from a row URI, and build a column projection map.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.List;

public final class WidgetStore
{
   public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/weathereyewidgets" );
   
   public static Uri insertWidget( Context context, WidgetCity widget )
   {
      Uri result = null;
      
      try
      {
         ContentValues content = new ContentValues();
         content.put( "_id", widget.getWidgetId() );
         content.put( "cityID", widget.getCityId() );
         result = context.getContentResolver().insert( CONTENT_URI, content );
      }
      catch ( Exception e )
      {
         // Any failure yields null, which SaveClickListener reports as a widget that could not be
         // saved.
         result = null;
      }
      
      return ( result );
   }
   
   public static String getWidgetIdFromUri( Uri uri )
   {
      List<String> pathSegments = uri.getPathSegments();
      return ( pathSegments.get( 1 ) ); //Index 1 will always be where the Widget Id value is.
   }

   /**
    * Maps each exposed column name to itself, covering only _id and cityID.
    */
   public static HashMap getProjectionMap()
   {
      HashMap result = new HashMap();
      result.put( BaseColumns._ID, BaseColumns._ID );
      result.put( "cityID", "cityID" );
      return ( result );
   }
}
