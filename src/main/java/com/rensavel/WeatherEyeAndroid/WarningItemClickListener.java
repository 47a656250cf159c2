/*
 * List-item click handler for WarningListScreen. It takes the tapped WarningListItem from the
 * screen's adapter and starts WarningDetailScreen for a result with request code 0, passing the
 * city, the item's type string and the warning object as extras.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class WarningItemClickListener implements AdapterView.OnItemClickListener {
   final WarningListScreen screen;

   WarningItemClickListener(WarningListScreen screen) {
      this.screen = screen;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      WarningListItem item = (WarningListItem) screen.adapter.getItem(position);
      Intent intent = new Intent(screen, WarningDetailScreen.class);
      intent.putExtra("CITY", screen.city);
      intent.putExtra("WARNING_TYPE", item.type);

      // Type "alert" carries a Warning; every other type (WarningLoadTask creates "aw" and "sw")
      // is cast to RSSWarning. A new type holding any other class would throw ClassCastException
      // here.
      if (item.type.equalsIgnoreCase("alert")) {
         Warning warning = (Warning) item.warning;
         intent.putExtra("WARNING_OBJECT", warning);
      }
      else {
         RSSWarning rssWarning = (RSSWarning) item.warning;
         intent.putExtra("WARNING_OBJECT", rssWarning);
      }

      screen.startActivityForResult(intent, 0);
   }
}
