/*
 * Click handler that returns the screen's city to the caller in the "CITY" extra with result code
 * -1 (Activity.RESULT_OK), then closes WarningListScreen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class WarningListSelectCityListener implements View.OnClickListener {
   final WarningListScreen screen;

   WarningListSelectCityListener(WarningListScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      Intent intent = (new Intent()).putExtra("CITY", screen.city);
      screen.setResult(-1, intent);
      screen.finish();
   }
}
