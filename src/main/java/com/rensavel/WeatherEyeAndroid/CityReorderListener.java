/*
 * Saves a drag-and-drop move in the options screen's city list: each row between the two positions
 * gets a new one-based listIndex in the store, then the adapter applies the move and the list is
 * redrawn.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.util.Log;

final class CityReorderListener implements SizeChangeListener {
  final OptionScreen screen;

  CityReorderListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onItemMoved(int from, int to) {
    if (from != to) {
      // The loop reads the adapter's order from before the move, so onItemMoved must run only after
      // all updates.
      this.screen.cityList.setDragLocked(true);
      ContentResolver cr = this.screen.getContentResolver();
      ContentValues values = new ContentValues();
      for (int idx = from < to ? from : to; idx <= (from < to ? to : from); idx++) {
        int newIdx;
        values.clear();
        City city = (City)this.screen.adapter.getItem(idx);
        if (city != null) {
          // Example: moving from 1 to 3 gives item 1 position 3 and shifts items 2 and 3 to 1 and
          // 2; moving from 3 to 1 shifts items 1 and 2 to 2 and 3. Stored values add one to these
          // zero-based positions.
          if (idx != from)
            newIdx = from < to ? idx - 1 : idx + 1;
          else 
            newIdx = to;
          
          values.put("listIndex", newIdx + 1);
          if (cr.update(ContentUris.withAppendedId(CityTable.CONTENT_URI, city.getId()), values, null, null) <= 0)
            Log.e("OptionScreen", "Unable to update listIndex for city " + city.getCityName(0));
        }
        else Log.e("OptionScreen", "Unable to retrieve city item at index " + idx);
      }

      this.screen.cityList.setDragLocked(false);
      this.screen.adapter.onItemMoved(from, to);
      this.screen.cityList.invalidateViews();
    }
  }
}
