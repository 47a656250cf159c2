/*
 * Click handler for WarningDetailScreen that calls the page's increaseFontSize() script in the
 * screen's web view through a javascript: URL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class IncreaseFontClickListener implements View.OnClickListener {
   final WarningDetailScreen screen;

   IncreaseFontClickListener(WarningDetailScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {screen.webView.loadUrl("javascript:increaseFontSize()");}
}
