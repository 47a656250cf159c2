/*
 * Leaves the map for the dashboard, passing the current city as the CITY extra when one exists.
 * FLAG_ACTIVITY_FORWARD_RESULT forwards any pending result to the dashboard, and finish removes
 * the map screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class MapDashboardClickListener
  implements View.OnClickListener
{
  final MapScreen mapScreen;

  MapDashboardClickListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.mapScreen, DashboardScreen.class);
    if (this.mapScreen.currentCity != null)
      localIntent.putExtra("CITY", this.mapScreen.currentCity);
    this.mapScreen.startActivity(localIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
    this.mapScreen.finish();
  }
}
