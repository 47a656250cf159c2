/*
 * Maps one home screen widget to the city it shows and reads those rows from the widget table at
 * WidgetStore.CONTENT_URI. A stored cityID of 0 marks a roaming widget. The readers replace that 0
 * with the ROAMINGCITY value from the configuration preferences (default -1) and set the roaming
 * flag. The find and load methods open a cursor, build instances with readRow or
 * readRowWithRoaming, and return null instead of throwing when anything fails. loadWeatherSummary
 * combines a saved observation with warnings from three sources into one WeatherSummary for a
 * city.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;

public final class WidgetCity
{
   /**
    * Boxed so that a row lacking the column leaves the value null rather than 0.
    */
   private Integer widgetId = null;
   private Integer cityId = null;
   /**
    * True when the stored city id is 0, even after cityId has been replaced by the resolved
    * roaming city.
    */
   private boolean roaming = false;
   
   /**
    * Used only by the row readers, which fill the fields from the cursor.
    */
   private WidgetCity() {}
   
   public WidgetCity( int widgetId, int cityId )
   {
      this.widgetId = widgetId;
      this.cityId = cityId;
      // Example: new WidgetCity(5, 0) is roaming with city 0, while new WidgetCity(5, 42) is not.
      roaming = ( cityId == 0 );
   }
   
   /**
    * Queries the single row by appending widgetId to the content URI. Returns null when no row
    * matches, when the query fails, or when the cursor fails to close.
    */
   public static WidgetCity findById( Context context, int widgetId )
   {
      Cursor cursor = null;
      WidgetCity result = null;
      
      try
      {
         String[] projection = new String[] { "_id", "cityID" };
         cursor = context.getContentResolver().query( ContentUris.withAppendedId( WidgetStore.CONTENT_URI, widgetId ), projection, null, null, null );
         if ( cursor.moveToFirst() )
         {
            result = readRowWithRoaming( cursor, context );
         }
      }
      catch ( Exception e )
      {
         result = null;
      }
      finally
      {
         if ( cursor != null )
         {
            try
            {
               cursor.close();
            }
            catch ( Exception e )
            {
               result = null;
            }
         }
      }
      
      return ( result );
   }
   
   /**
    * Reads the preferences only for a row holding 0. Example: cityID 0 with ROAMINGCITY 17 gives
    * cityId 17 and roaming true; cityID 42 gives 42 and false.
    */
   private static WidgetCity readRowWithRoaming( Cursor cursor, Context context )
   {
      WidgetCity result = new WidgetCity();
      
      int widgetIdColumn = cursor.getColumnIndex( "_id" );
      int cityIdColumn = cursor.getColumnIndex( "cityID" );
      
      if ( widgetIdColumn != -1 )
      {
         result.widgetId = cursor.getInt( widgetIdColumn );
      }
      
      if ( cityIdColumn != -1 )
      {
         int cityId = cursor.getInt( cityIdColumn );
         
         if ( cityId == 0 )
         {
            Resources resources = context.getResources();
            SharedPreferences prefs = context.getSharedPreferences( resources.getString( R.string.configurationPreferences ), Context.MODE_PRIVATE );
            cityId = prefs.getInt( "ROAMINGCITY", -1 );
         }
         
         result.cityId = cityId;
         // Rereads the raw column because cityId may already hold the substituted roaming city.
         result.roaming = ( cursor.getInt( cityIdColumn ) == 0 );
      }
      
      return ( result );
   }
   
   /**
    * Same mapping as readRowWithRoaming, but the roaming city id comes from the caller, so the
    * list loaders read the preferences once for all rows.
    */
   private static WidgetCity readRow( Cursor cursor, int roamingCityId )
   {
      WidgetCity result = new WidgetCity();
      
      int widgetIdColumn = cursor.getColumnIndex( "_id" );
      int cityIdColumn = cursor.getColumnIndex( "cityID" );
      
      if ( widgetIdColumn != -1 )
      {
         result.widgetId = cursor.getInt( widgetIdColumn );
      }
      
      if ( cityIdColumn != -1 )
      {
         int cityId = cursor.getInt( cityIdColumn );
         
         if ( cityId == 0 )
         {
            cityId = roamingCityId;
         }

         result.cityId = cityId;
         result.roaming = ( cursor.getInt( cityIdColumn ) == 0 );
      }
      
      return ( result );
   }

   /**
    * Builds the summary for one city from three parts: an observation kept only while it is fresh,
    * the count and top name of provider warnings, and counts of "aw" and "sw" RSS warnings. The
    * RSS warning names are used only when the earlier sources have none. useFrenchForWarnings is
    * matched against the language column as a string. Without a districtProfile, only the provider
    * warnings are read.
    */
   public static WeatherSummary loadWeatherSummary( Context context, DataProvider districtProfile, int widgetCityId, int useFrenchForWarnings )
   {
      ContentResolver contentResolver = context.getContentResolver();
      Resources resources = context.getResources();
      SharedPreferences preferences = context.getSharedPreferences( context.getResources().getString( R.string.configurationPreferences ), Context.MODE_PRIVATE );
      long currentTime = System.currentTimeMillis();
      CurrentConditions currentConditions = null;
      
      /* Attempt to load "saved" observation */
      if ( districtProfile != null )
      {
         Cursor observationCursor = null;
         
         try
         {
            String[] projection = new String[] { "weatherCode", "temperature", "dtGMT" };
            observationCursor = contentResolver.query( ContentUris.withAppendedId( ObservationTable.observationsUri, widgetCityId ), projection, null, null, null );
            if ( observationCursor.moveToFirst() )
            {
               currentConditions = CurrentConditions.fromCursor( observationCursor );
               // With no conditions read, gmtTime stays 0, so the age equals the current time and
               // the expiry check below leaves currentConditions null.
               long gmtTime = ( currentConditions != null ? currentConditions.getGmtTime() : 0 );
               // endTime is converted to milliseconds. For example, 3600 becomes 3,600,000
               // ms.
               long expiryTime = districtProfile.findDataType( "observation" ).endTime * 1000;
               
               // Example: an observation 5,000,000 ms old, checked against an endTime of 3600
               // (3,600,000 ms), is dropped.
               if ( currentTime - gmtTime > expiryTime )
               {
                  currentConditions = null;
               }
            }
         }
         catch ( Exception e )
         {
            /* Keep the observation read before the failure */
         }
         finally
         {
            if ( observationCursor != null )
            {
               try
               {
                  observationCursor.close();
               }
               catch ( Exception e )
               {
                  /* Keep the observation read before the failure */
               }
            }
         }
      }
      
      /* Attempt to load warnings from content provider */
      int contentWarnings = 0;
      String contentWarningType = null;
      
      Cursor contentsWarningCursor = null;
      
      try
      {
         String[] projection = new String[] { "_id", "language", "name", "source", "type", "expirationGmt" };
         Uri warningsUri = ContentUris.withAppendedId( WarningsContract.contentUri, widgetCityId );
         // Counts only warnings in the requested language whose expirationGmt is later than the
         // current time in milliseconds.
         String whereString = "language=? AND expirationGmt>?";
         String whereValues[] = new String[] { String.valueOf( useFrenchForWarnings ), String.valueOf( System.currentTimeMillis() )  };
         contentsWarningCursor = contentResolver.query( warningsUri, projection, whereString, whereValues, null );
         contentWarnings = contentsWarningCursor.getCount();

         /* Sort the warnings and keep the name of the first one */
         if ( contentWarnings > 0 )
         {
            ArrayList<Warning> tmpList = new ArrayList<Warning>();
            
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while ( contentsWarningCursor.moveToNext() )
            {
               Warning warning = Warning.fromCursor( contentsWarningCursor );
               tmpList.add( warning );
            }
            
            // Relies on Warning's natural ordering; the first element after sorting supplies the
            // displayed name.
            Collections.sort( tmpList );
            contentWarningType = tmpList.get( 0 ).getName();
         }
      }
      catch ( Exception e )
      {
         /* Keep the number of warnings counted before the failure */
      }
      finally
      {
         if ( contentsWarningCursor != null )
         {
            try
            {
               contentsWarningCursor.close();
            }
            catch ( Exception e )
            {
               /* Keep what was read before the failure */
            }
         }
      }
      
      /* If no warning from the content provider is active, fall back on the "aw" and then the "sw" RSS warnings */
      int awWarnings = 0;
      int swWarnings = 0;
      String awWarningType = null;
      String swWarningType = null;
      
      if ( districtProfile != null )
      {
         ArrayList<ContentLayer> weatherLayers = new ArrayList<ContentLayer>();
         Cursor weatherContentCursor = null;

         try
         {
            String[] projection = new String[] { "_id", "layerName", "contentCode" };
            // Only EC_WARNING layers are fetched, and the same list feeds RSSWarning.loadWarnings
            // for both "aw" and "sw".
            weatherContentCursor = contentResolver.query( ContentUris.withAppendedId( ContentLayerTable.CONTENT_URI, widgetCityId ), projection, "layerName=?", new String[] { "EC_WARNING" }, null );
            
            try
            {
               if ( weatherContentCursor.moveToFirst() )
               {
                  int layersCount = weatherContentCursor.getCount();
                  
                  // Reads exactly getCount rows from the first one, advancing after each read.
                  for ( int i = 0; i < layersCount; ++i )
                  {
                     ContentLayer layer = ContentLayer.fromCursor( weatherContentCursor );
                     weatherLayers.add( layer );
                     weatherContentCursor.moveToNext();
                  }
               }
            }
            finally
            {
               // Closes the layer cursor as soon as the layers are copied, before the RSS checks
               // run.
               weatherContentCursor.close();
            }
            
            /* Check if aw timestamp is expired */
            if ( currentTime - preferences.getLong( "awTimestamp", 0L ) <= districtProfile.findDataType( "aw" ).endTime * 1000 )
            {
               RSSWarning[] awList = RSSWarning.loadWarnings( "aw", weatherLayers, context );
               
               if ( awList != null )
               {
                  awWarnings = awList.length;
               }
               
               // The "aw" name is used only when the provider gave no warnings; a null first entry
               // still yields the generic unknown-warning text.
               if ( contentWarnings == 0 && awWarnings > 0 )
               {
                  if ( awList[ 0 ] != null )
                  {
                     awWarningType = awList[ 0 ].getTitle();
                  }
                  else
                  {
                     awWarningType = resources.getString( R.string.unknownWarning );
                  }
               }
            }
            
            /* Check if sw timestamp is expired */
            try
            {
               // Runs in its own try, so a failure here keeps the "aw" results already read.
               if ( currentTime - preferences.getLong( "swTimestamp", 0L ) <= districtProfile.findDataType( "sw" ).endTime * 1000 )
               {
                  RSSWarning[] swList = RSSWarning.loadWarnings( "sw", weatherLayers, context );
                  
                  if ( swList != null )
                  {
                     swWarnings = swList.length;
                  }
                  
                  // The "sw" name is used only when neither the provider nor "aw" found a warning.
                  if ( contentWarnings == 0 && awWarnings == 0 && swWarnings > 0 )
                  {
                     if ( swList[ 0 ] != null )
                     {
                        swWarningType = swList[ 0 ].getTitle();
                     }
                     else
                     {
                        swWarningType = resources.getString( R.string.unknownWarning );
                     }
                  }
               }
            }
            catch ( Exception e )
            {
               // Continue
            }
         }
         catch ( Exception e )
         {
            /* Layers or "aw" warnings could not be read, the "sw" warnings are skipped */
         }
      }   
      
      // The name comes from the provider warning first, then "aw", then "sw"; all three counts are
      // passed whichever name wins.
      return ( new WeatherSummary( currentConditions, contentWarnings, awWarnings, swWarnings, ( contentWarningType != null ? contentWarningType : ( awWarningType != null ? awWarningType : swWarningType ) ) ) );
   }
   
   /**
    * Reads ROAMINGCITY once, then maps every widget row with readRow. The array is sized from
    * getCount, so an empty table gives an empty array; any failure gives null.
    */
   public static WidgetCity[] loadAll( Context context )
   {
      WidgetCity[] result = null;
      int roamingCityId = -1;
      Cursor cursor = null;
      
      try
      {
         SharedPreferences preferences = context.getSharedPreferences( context.getResources().getString( R.string.configurationPreferences ), Context.MODE_PRIVATE );
         roamingCityId = preferences.getInt( "ROAMINGCITY", -1 );
         String[] projection = new String[] { "_id", "cityID" };
         cursor = context.getContentResolver().query( WidgetStore.CONTENT_URI, projection, null, null, null );
         result = new WidgetCity[ cursor.getCount() ];
         int index = 0;
         
         while ( cursor.moveToNext() )
         {
            result[ index++ ] = readRow( cursor, roamingCityId );
         }
      }
      catch ( Exception e )
      {
         result = null;
      }
      finally
      {
         if ( cursor != null )
         {
            try
            {
               cursor.close();
            }
            catch ( Exception e )
            {
               result = null;
            }
         }
      }
      
      return ( result );
   }
   
   /**
    * Asks the provider for COUNT(_id) under the alias widgetCount, and returns 0 when no row or a
    * null count comes back. Unlike the other readers, exceptions from the query reach the caller.
    */
   public static int countWidgets( Context context )
   {
      Cursor cursor = context.getContentResolver().query( WidgetStore.CONTENT_URI, new String[] { "COUNT( _id ) AS widgetCount" }, null, null, null );
      
      try
      {
         int widgetCountColumn = cursor.getColumnIndex( "widgetCount" );
         
         if ( cursor.moveToFirst() && !cursor.isNull( widgetCountColumn ) )
         {
            return ( cursor.getInt( widgetCountColumn ) );
         }
         
         return ( 0 );
      }
      finally
      {
         cursor.close();
      }
   }
   
   /**
    * Selects only rows stored with cityID 0, the roaming widgets, and fills their cityId with the
    * caller's roamingCityId.
    */
   public static WidgetCity[] findRoamingWidgets( Context context, int roamingCityId )
   {
      WidgetCity[] result = null;
      Cursor cursor = null;
      
      try
      {
         String[] projection = new String[] { "_id", "cityID" };
         String whereString = "cityID=?";
         String[] whereValues = new String[] { String.valueOf( 0 ) };
         cursor = context.getContentResolver().query( WidgetStore.CONTENT_URI, projection, whereString, whereValues, null );
         result = new WidgetCity[ cursor.getCount() ];
         int index = 0;
         
         while ( cursor.moveToNext() )
         {
            result[ index++ ] = readRow( cursor, roamingCityId );
         }
      }
      catch ( Exception e )
      {
         result = null;
      }
      finally
      {
         if ( cursor != null )
         {
            try
            {
               cursor.close();
            }
            catch ( Exception e )
            {
               result = null;
            }
         }
      }
      
      return ( result );
   }
   
   
   /**
    * Selects widgets stored with the given city id. Rows holding 0 get the preference value
    * through readRowWithRoaming, so passing 0 returns the roaming widgets resolved to the current
    * roaming city.
    */
   public static WidgetCity[] findByCityId( Context context, int cityId )
   {
      WidgetCity[] result = null;
      Cursor cursor = null;
      
      try
      {
         String[] projection = new String[] { "_id", "cityID" };
         String whereString = "cityID=?";
         String[] whereValues = new String[] { String.valueOf( cityId == 0 ? 0 : cityId ) };
         cursor = context.getContentResolver().query( WidgetStore.CONTENT_URI, projection, whereString, whereValues, null );
         result = new WidgetCity[ cursor.getCount() ];
         int index = 0;
         
         while ( cursor.moveToNext() )
         {
            result[ index++ ] = readRowWithRoaming( cursor, context );
         }
      }
      catch ( Exception e )
      {
         result = null;
      }
      finally
      {
         if ( cursor != null )
         {
            try
            {
               cursor.close();
            }
            catch ( Exception e )
            {
               result = null;
            }
         }
      }
      
      return ( result );
   }
   
   /**
    * Returns the widgets showing cityId, plus the roaming widgets when cityId equals the current
    * ROAMINGCITY. Example: with ROAMINGCITY 17, cityId 17 matches cityID 17 or 0, while cityId 42
    * matches only 42.
    */
   public static WidgetCity[] findByCityIdOrRoaming( Context context, int cityId )
   {
      WidgetCity[] result = null;
      Cursor cursor = null;

      try
      {
         SharedPreferences sharedPreferences = context.getSharedPreferences( context.getResources().getString( R.string.configurationPreferences ), Context.MODE_PRIVATE );
         int roamingCityId = sharedPreferences.getInt( "ROAMINGCITY", -1 );
         String[] projection = new String[] { "_id", "cityID" };
         String whereString = ( roamingCityId != cityId ? "cityID=?" : "cityID=? OR cityID=?" );
         String[] whereValues = ( roamingCityId != cityId ? new String[] { String.valueOf( cityId ) } : new String[] { String.valueOf( cityId ), String.valueOf( 0 ) } );
         cursor = context.getContentResolver().query( WidgetStore.CONTENT_URI, projection, whereString, whereValues, null );
         result = new WidgetCity[ cursor.getCount() ];
         int index = 0;

         while ( cursor.moveToNext() )
         {
            result[ index++ ] = readRow( cursor, roamingCityId );
         }
      }
      catch ( Exception e )
      {
         result = null;
      }
      finally
      {
         if ( cursor != null )
         {
            try
            {
               cursor.close();
            }
            catch ( Exception e )
            {
               result = null;
            }
         }
      }

      return ( result );
   }

   
   public final Integer getWidgetId()
   {
      return widgetId;
   }
   
   /**
    * For roaming widgets read from storage, this is the resolved roaming city rather than 0;
    * isRoaming tells the two cases apart.
    */
   public final Integer getCityId()
   {
      return cityId;
   }
   
   public final boolean isRoaming()
   {
      return roaming;
   }
}
