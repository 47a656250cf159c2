/*
 * Toggles playback. While userInteracting is set, it posts handler message 8. Otherwise it shows
 * the pause icon, cancels any pending message 7, and marks the user as interacting.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class PlayButtonListener
  implements View.OnClickListener
{
  final MapScreen mapScreen;

  PlayButtonListener(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
  }

  public final void onClick(View paramView)
  {
    if (this.mapScreen.userInteracting)
    {
      this.mapScreen.handler.sendMessage(this.mapScreen.handler.obtainMessage(8));
      return;
    }
    this.mapScreen.playButton.setCompoundDrawablesWithIntrinsicBounds(this.mapScreen.getResources().getDrawable(R.drawable.map_pause), null, null, null);
    this.mapScreen.handler.removeMessages(7);
    MapScreen.markUserInteracting(this.mapScreen);
  }
}
