/*
 * Background loader that fills WarningListScreen's list with the current city's warnings.
 * onPreExecute creates the two working lists, which doInBackground then needs. doInBackground
 * queries the unexpired alerts in the screen's language and sorts them. It then adds the "aw" and
 * "sw" RSS warnings from the city's EC_WARNING content layers, unless the feed's last download is
 * older than its expiry. onPostExecute copies the result into screen.warnings on the UI thread and
 * refreshes the adapter. The final order is sorted alerts, then aw, then sw.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;

final class WarningLoadTask extends AsyncTask {
   final WarningListScreen screen;
   private ArrayList items;
   private ArrayList alerts;

   WarningLoadTask(WarningListScreen screen) {
      this.screen = screen;
   }

   protected final Object doInBackground(Object... params) {
      ContentResolver contentResolver = screen.getContentResolver();
      ArrayList contentLayers = new ArrayList();

      // Both provider queries are scoped to the city by appending its id to the table URI.
      Uri contentUri = ContentUris.withAppendedId(WarningsContract.contentUri, screen.city.getId().intValue());
      String[] projection = new String[] {BaseColumns._ID, "language", "source",
         "location", "n", "discussion",
         "warningId", "name", "message", "status",
         "type", "dtGmt", "expirationGmt"};
      // Keeps only rows in the screen's language whose expiry is later than now. The bound "now"
      // value is in epoch milliseconds.
      String selection = "language=? AND expirationGmt>?";
      String[] selectionArgs = new String[] {String.valueOf(screen.language), String.valueOf(System.currentTimeMillis())};
      String sortOrder = null;
      Cursor cursor = null;

      cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
      // Only items is cleared. alerts is always the fresh list from onPreExecute, because an
      // AsyncTask instance executes only once.
      items.clear();

      // On an empty result moveToFirst is false and the loop is skipped. Otherwise the loop reads
      // exactly getCount rows, advancing after each one.
      if (cursor.moveToFirst()) {
         int count = cursor.getCount();

         for (int i = 0; i < count; ++i) {
            Warning warning = Warning.fromCursor(cursor);
            alerts.add(warning);
            cursor.moveToNext();
         }
      }

      cursor.close();

      if (alerts != null) {
         // Uses Warning's natural ordering, so Warning must be Comparable or this throws
         // ClassCastException.
         Collections.sort(alerts);
         int size = alerts.size();

         for (int i = 0; i < size; ++i) {
            WarningListItem listItem = new WarningListItem((byte) 0);
            listItem.type = "alert";
            listItem.warning = alerts.get(i);
            items.add(listItem);
         }
      }

      String[] layerProjection = new String[] {BaseColumns._ID, "layerName", "contentCode"};
      String layerSelection = "layerName=?";
      String[] layerSelectionArgs = new String[] {"EC_WARNING"};
      String layerSortOrder = null;
      // Content layers named EC_WARNING for the same city are collected here, and this one list
      // feeds RSSWarning.loadWarnings for both the aw and sw feeds.
      Uri layerUri = ContentUris.withAppendedId(ContentLayerTable.CONTENT_URI, screen.city.getId().intValue());
      cursor = contentResolver.query(layerUri, layerProjection, layerSelection, layerSelectionArgs, layerSortOrder);
      if (cursor.moveToFirst()) {
         int count = cursor.getCount();

         for (int i = 0; i < count; ++i) {
            ContentLayer contentLayer = ContentLayer.fromCursor(cursor);
            contentLayers.add(contentLayer);
            cursor.moveToNext();
         }
      }

      cursor.close();

      // RSS warnings are dropped once their last download is older than the configured expiry (in seconds)
      Long lastUpdate = Long.valueOf(screen.prefs.getLong("awTimestamp", 0L));
      // For example, with an expiry of 3600 the cutoff is 3,600,000 ms; a download two hours ago
      // gives a diff of 7,200,000, so no aw warnings are listed. A missing timestamp reads as 0,
      // which makes diff the whole current epoch time.
      Long diff = Long.valueOf(System.currentTimeMillis() - lastUpdate.longValue());
      Integer expiry = screen.tracker.findDataType("aw").endTime;

      // 1000 * expiry is int arithmetic, so an expiry above 2,147,483 seconds wraps around. The
      // result is written onto the screen, where other code can read it.
      if (diff.longValue() > 1000 * expiry.intValue()) screen.rssWarnings = null;
      else screen.rssWarnings = RSSWarning.loadWarnings("aw", contentLayers, screen);

      if (screen.rssWarnings != null) {
         int length = screen.rssWarnings.length;

         for (int i = 0; i < length; ++i) {
            WarningListItem listItem = new WarningListItem((byte) 0);
            listItem.type = "aw";
            listItem.warning = screen.rssWarnings[i];
            items.add(listItem);
         }
      }

      // Repeats the same freshness check for the sw feed, using its own timestamp and expiry, and
      // stores the result in screen.rssWarningsCopy.
      lastUpdate = Long.valueOf(screen.prefs.getLong("swTimestamp", 0L));
      diff = Long.valueOf(System.currentTimeMillis() - lastUpdate.longValue());
      expiry = screen.tracker.findDataType("sw").endTime;

      if (diff.longValue() > 1000 * expiry.intValue()) screen.rssWarningsCopy = null;
      else screen.rssWarningsCopy = RSSWarning.loadWarnings("sw", contentLayers, screen);

      if (screen.rssWarningsCopy != null) {
         int length = screen.rssWarningsCopy.length;

         for (int i = 0; i < length; ++i) {
            WarningListItem listItem = new WarningListItem((byte) 0);
            listItem.type = "sw";
            listItem.warning = screen.rssWarningsCopy[i];
            items.add(listItem);
         }
      }

      return null;
   }

   protected final void onPostExecute(Object result) {
      int size = items.size();
      // The screen's list object is kept and only its contents are replaced, after which the
      // adapter is told to redraw.
      screen.warnings.clear();

      for (int i = 0; i < size; ++i) {
         WarningListItem warning = (WarningListItem) items.get(i);
         screen.warnings.add(warning);
      }

      screen.adapter.notifyDataSetChanged();
   }

   @Override
   protected final void onPreExecute() {
      // execute runs this on the UI thread before doInBackground, so both lists exist by the time
      // they are cleared and filled.
      items = new ArrayList();
      alerts = new ArrayList();
   }

   WarningLoadTask(WarningListScreen screen, byte b) {
      this(screen);
   }
}
