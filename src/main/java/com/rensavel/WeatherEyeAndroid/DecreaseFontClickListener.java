/*
 * Click handler for WarningDetailScreen that calls the page's decreaseFontSize() script in the
 * screen's web view through a javascript: URL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class DecreaseFontClickListener implements View.OnClickListener {
   final WarningDetailScreen screen;

   DecreaseFontClickListener(WarningDetailScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {screen.webView.loadUrl("javascript:decreaseFontSize()");}
}
