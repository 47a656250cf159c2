/*
 * Recenters the map on the currently selected city when clicked: it copies the city's latitude and
 * longitude into MapScreen's center fields and schedules a redraw. A click with no current city
 * does nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class CoordinatesClickListener
  implements View.OnClickListener
{
  final MapScreen mapScreen;

  CoordinatesClickListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(View paramView)
  {
    if (this.mapScreen.currentCity == null)
      return;
    this.mapScreen.centerLat = this.mapScreen.currentCity.getLatitude();
    this.mapScreen.centerLon = this.mapScreen.currentCity.getLongitude();
    this.mapScreen.mapView.postInvalidate();
  }
}
