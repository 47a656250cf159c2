/*
 * Opens the options screen on top of the map. The map activity stays running underneath.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class MapOpenOptionsListener
  implements View.OnClickListener
{
  final MapScreen mapScreen;

  MapOpenOptionsListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(View paramView)
  {
    this.mapScreen.startActivity(new Intent(this.mapScreen, OptionScreen.class));
  }
}
