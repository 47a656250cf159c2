/*
 * WebViewClient for WarningDetailScreen that reports every link navigation as handled. As a
 * result, tapped links load nothing and the shown page stays in place.
 */
package com.rensavel.WeatherEyeAndroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WarningDetailWebViewClient extends WebViewClient {
   final WarningDetailScreen screen;

   WarningDetailWebViewClient(WarningDetailScreen screen) {
      this.screen = screen;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return true; // Webview stays on our View
   }
}
