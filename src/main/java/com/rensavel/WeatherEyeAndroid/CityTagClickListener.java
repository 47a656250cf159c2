/*
 * Handles a tap on a view tagged with a City: only when that city is the saved roaming city does
 * it open the startup screen for it, clearing activities above that screen, and close the options
 * screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class CityTagClickListener implements View.OnClickListener {
  final OptionScreen screen;

  CityTagClickListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view) {
    City city = view.getTag() != null ? (City)view.getTag() : null;
    int roamingCityID = this.screen.prefs.getInt("ROAMINGCITY", -1);
    if (city != null && city.getId().intValue() == roamingCityID) {
      Intent intent = new Intent(this.screen, StartupScreen.class);
      intent.putExtra("CITY", city);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.screen.startActivity(intent);
      this.screen.finish();
    }
  }  
}
