/*
 * Holds one overlay row's URL parameters for a frame, together with the key of its bounds.
 */
package com.rensavel.WeatherEyeAndroid;

final class TileUrlParams {
   final MapScreen screen;

   boolean enabled;
   String boundsKey;
   String xParam;
   String yParam;

   public TileUrlParams(MapScreen screen, String boundsKey, String xParam, String yParam) {
      this.screen = screen;
      this.boundsKey = boundsKey;
      this.xParam = xParam;
      this.yParam = yParam;
      boolean isEnabled;
      // Only the exact string "0" disables the row, so "00" still enables it; yParam must not be
      // null.
      if (this.yParam.compareTo("0") != 0) {
         isEnabled = true;
      } else {
         isEnabled = false;
      }

      this.enabled = isEnabled;
   }
}
