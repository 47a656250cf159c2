/*
 * Click handler that hands the screen's city back to the caller in the "CITY" extra with result
 * code -1 (Activity.RESULT_OK), then closes WarningDetailScreen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class WarningDetailSelectCityListener implements View.OnClickListener {
   final WarningDetailScreen screen;

   WarningDetailSelectCityListener(WarningDetailScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      Intent intent = (new Intent()).putExtra("CITY", screen.city);
      screen.setResult(-1, intent);
      screen.finish();
   }
}
