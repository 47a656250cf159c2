/*
 * Click handler that opens OptionScreen over WarningListScreen, which stays on the back stack
 * underneath.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class WarningListOptionsListener implements View.OnClickListener {
   final WarningListScreen screen;

   WarningListOptionsListener(WarningListScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {screen.startActivity(new Intent(screen, OptionScreen.class));}
}
