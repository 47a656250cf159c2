/*
 * Removes a city from the options screen's list when an item is removed. A manually added city
 * that is also the roaming city is kept in the store and marked temporary; any other city row is
 * deleted. If the removed city was the one cached under the curPrizm preference keys, those keys
 * are cleared and refilled from the first manual city that has a postal code. The stored positions
 * of later rows then shift up, the adapter drops the item, the add and apply controls are restyled
 * against the ten-city limit, and a widget update runs for a kept roaming city.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.ImageView;

final class CityDeleteListener implements ItemRemoveListener {
  final OptionScreen screen;

  CityDeleteListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onItemRemoved(int index) {
    final OptionScreen self = this.screen;
    boolean isRoamingCity = false;
    // Dragging stays locked while stored list positions are rewritten, and is unlocked only after
    // the position loop below.
    this.screen.cityList.setDragLocked(true);
    ContentResolver cr = this.screen.getContentResolver();
    City city = (City)this.screen.adapter.getItem(index);    
    // -1 is returned when no ROAMINGCITY value is saved.
    int roamingCityId = this.screen.prefs.getInt("ROAMINGCITY", -1);
    
    // If this action removes the current roaming city, then don't delete it
    // just change its CitySource from Manual to Temporary
    if (city.getCitySource() == CitySource.MANUAL && city.getId().intValue() == roamingCityId) {
      isRoamingCity = true;
      ContentValues values = new ContentValues();
      values.put("citySource", CitySource.TEMPORARY.ordinal());
      // An update of zero rows is only logged, and the rest of the removal still runs.
      if (cr.update(ContentUris.withAppendedId(CityTable.CONTENT_URI, city.getId()), values, null, null) <= 0) {
        Log.e("OptionScreen", "An error occurred while updating roaming city's CitySource from Manual to Temporary");
      }
    }    
    else {
      // A failed delete is only logged as well; the item is still removed from the adapter below.
      if (cr.delete(ContentUris.withAppendedId(CityTable.CONTENT_URI, city.getId()), null, null) <= 0) {
        Log.e("OptionScreen", "An error occurred while deleting CityID:" + city.getId());
      }
    }
    
    // The cached city is matched by id, with -1 used when curPrizmID is absent.
    if (city.getId().intValue() == this.screen.prefs.getInt("curPrizmID", -1)) {
      SharedPreferences.Editor editor = this.screen.prefs.edit();
      editor.remove("curPrizmID");
      editor.remove("curPrizmCode");
      editor.remove("curPrizmPostalCode");
      editor.remove("curPrizmPlaceCode");
      editor.remove("curPrizmFullEngCityName");
      editor.remove("curPrizmEngCityName");
      editor.remove("curPrizmProvinceCode");
      editor.remove("curPrizmProvinceName");
      editor.remove("curPrizmCountryCode");
      editor.remove("curPrizmCountryName");
      // The removals are committed first, so they persist even when no replacement city is found
      // below.
      editor.commit();
      // Manual cities are scanned in ascending id order; the first with a non-empty postal code
      // becomes the new cached city, and the loop stops there.
      City[] curCityArray = City.getCities(self, CitySource.MANUAL, -1, "_id ASC");
      if (curCityArray != null) {
        for (City curCity : curCityArray) {
          if (curCity != null) {
            if (curCity.getPostalCode() != null && curCity.getPostalCode().length() > 0) {
              editor.putInt("curPrizmID", curCity.getId());
              editor.putString("curPrizmCode", curCity.getPrizmCode());
              editor.putString("curPrizmPostalCode", curCity.getPostalCode());
              editor.putString("curPrizmPlaceCode", curCity.getPlaceCode());
              editor.putString("curPrizmFullEngCityName", curCity.getLocationName());
              editor.putString("curPrizmEngCityName", curCity.getCityName(1));
              editor.putString("curPrizmProvinceCode", curCity.getProvinceCode());
              editor.putString("curPrizmProvinceName", curCity.getProvinceName(1));
              editor.putString("curPrizmCountryCode", curCity.getCountryCode());
              editor.putString("curPrizmCountryName", curCity.getCountryName(1));
              editor.commit();
              break;
            }
          }
        }
      }
    }
    
    ContentValues values = new ContentValues();
    int cnt = this.screen.adapter.getCount();
    // Rows after the removed one move up by one. Example: removing index 2 of 5 gives items 3 and
    // 4 a stored listIndex of 3 and 4 (1-based). The adapter still holds the removed item here, so
    // onItemRemoved must come after this loop.
    for (int idx = index + 1; idx < cnt; idx++) {
      values.clear();
      City nextCity = (City)this.screen.adapter.getItem(idx);
      if (nextCity != null) {
        // This equals idx: the row's new zero-based position idx - 1, plus one for the one-based
        // stored value.
        values.put("listIndex", (idx - 1) + 1);

        if (cr.update(ContentUris.withAppendedId(CityTable.CONTENT_URI, nextCity.getId()), values, null, null) <= 0)
          Log.e("OptionScreen", "Unable to update listIndex for city " + nextCity.getCityName(0));
      }
      else
        Log.e("OptionScreen", "Unable to retrieve city item at index " + idx);
    }

    this.screen.cityList.setDragLocked(false);
    this.screen.adapter.onItemRemoved(index);
    Resources res = this.screen.getResources();
    // The count now reflects the list after removal and is compared with the same ten-city limit
    // used when adding: below it, the apply and add controls get their normal images, otherwise
    // their error images.
    if (this.screen.adapter.getCount() < 10) {
      this.screen.applyButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.apply_logo), null, null, null);
      this.screen.applyButton.setBackgroundResource(R.drawable.apply_button);
      ImageView imageView = (ImageView) this.screen.findViewById(R.id.addFavorite1ImageView);
      imageView.setImageResource(R.drawable.add_city_logo_active);
    }
    else {
      this.screen.applyButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.apply_logo_error), null, null, null);
      this.screen.applyButton.setBackgroundResource(R.drawable.apply_button_error);
      ImageView imageView = (ImageView) this.screen.findViewById(R.id.addFavorite1ImageView);
      imageView.setImageResource(R.drawable.add_city_logo_error);
    }
    // Redraws the visible rows so they show the shortened list.
    this.screen.cityList.invalidateViews();
    
    // A widget update runs only when the roaming city was kept as temporary, and it gets that
    // city's id.
    if (isRoamingCity)
      new WidgetUpdateTask(this.screen, city.getId()).execute((Void) null);
  }
}
