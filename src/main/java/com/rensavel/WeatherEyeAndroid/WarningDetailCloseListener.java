/*
 * Click handler that finishes WarningDetailScreen without setting any result.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class WarningDetailCloseListener implements View.OnClickListener {
   final WarningDetailScreen screen;

   WarningDetailCloseListener(WarningDetailScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {screen.finish();}
}
