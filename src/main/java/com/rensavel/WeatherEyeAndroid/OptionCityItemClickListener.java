/*
 * Opens the startup screen for the tapped city in the options list, passing the City as the CITY
 * extra and clearing activities above that screen, then finishes the options screen; a null item
 * is ignored.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class OptionCityItemClickListener implements AdapterView.OnItemClickListener {
  final OptionScreen screen;

  OptionCityItemClickListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    City city = (City) this.screen.adapter.getItem(position);
    if (city != null) {
      Intent intent = new Intent(this.screen, StartupScreen.class);
      intent.putExtra("CITY", city);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.screen.startActivity(intent);
      this.screen.finish();
    }
  }
}
