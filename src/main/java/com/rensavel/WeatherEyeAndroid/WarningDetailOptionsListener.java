/*
 * Click handler that opens OptionScreen over WarningDetailScreen. The detail screen stays on the
 * back stack, so Back returns to it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class WarningDetailOptionsListener implements View.OnClickListener {
   final WarningDetailScreen screen;

   WarningDetailOptionsListener(WarningDetailScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {screen.startActivity(new Intent(screen, OptionScreen.class));}
}
