/*
 * Caches a list row's icon, title and date views so WarningListAdapter can skip repeated lookups
 * on recycled rows.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.ImageView;
import android.widget.TextView;

final class WarningListViewHolder {
   public ImageView iconView;
   public TextView titleView;
   public TextView dateView;

   private WarningListViewHolder() {}

   WarningListViewHolder(byte b) {
      this();
   }

}
