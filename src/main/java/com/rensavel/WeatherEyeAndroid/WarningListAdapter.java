/*
 * Array-backed adapter that draws WarningListScreen's warning items. Rows are inflated from
 * warning_list_item only when no recycled view is offered. A WarningListViewHolder stored in the
 * view's tag carries the looked-up views to later calls. Each row's title, date, title colour and
 * icon are chosen by the item's type string.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import util.text.html.format.TextFormatter;

final class WarningListAdapter extends ArrayAdapter {
   final WarningListScreen screen;
   private LayoutInflater inflater;

   public WarningListAdapter(WarningListScreen screen, Context context, ArrayList warnings) {
      // The layout and text-view ids satisfy ArrayAdapter's constructor. getView below does all
      // binding itself and never calls the inherited version.
      super(context, R.layout.warning_list_item, R.id.item_title, warnings);
      this.screen = screen;
      inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      WarningListViewHolder holder;
      WarningListItem item = (WarningListItem) getItem(position);
      View view = convertView;

      // New row: the view lookups and typeface settings happen only here, so recycled rows keep
      // the screen's typeface without repeating this work.
      if (view == null) {
         holder = new WarningListViewHolder((byte) 0);
         view = inflater.inflate(R.layout.warning_list_item, null);
         holder.titleView = (TextView) view.findViewById(R.id.item_title);
         holder.titleView.setTypeface(screen.typeface);
         holder.dateView = (TextView) view.findViewById(R.id.item_detail);
         holder.dateView.setTypeface(screen.typeface);
         holder.iconView = (ImageView) view.findViewById(R.id.icon);
         // The subtitle view gets the typeface but is not kept in the holder, so no later call
         // sets its text.
         TextView subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
         subtitleView.setTypeface(screen.typeface);
         view.setTag(holder);
      }
      else holder = (WarningListViewHolder) view.getTag();

      // With a null item the row is returned unchanged, still showing whatever a recycled view
      // held before.
      if (item != null) {
         // Type matching ignores case. A type other than alert, aw or sw leaves the row's contents
         // unchanged.
         if (item.type.equalsIgnoreCase("alert")) {
            Warning warning = (Warning) item.warning;
            holder.titleView.setText(TextFormatter.format(warning.getName()));
            // Alert titles are drawn in the bright_red colour resource, while the RSS types below
            // reset the colour to black. Both set it explicitly because a recycled row may carry
            // the other colour.
            holder.titleView.setTextColor(screen.getResources().getColor(R.color.bright_red));
            // The issued time is treated as epoch milliseconds, and toLocaleString formats it in
            // the device's default locale and time zone.
            Date dtGmt = new Date(warning.getIssuedGmt().longValue());
            String date = dtGmt.toLocaleString();
            holder.dateView.setText(date);
            holder.iconView.setImageResource(R.drawable.module_warnings_near_list_item_alert);
         }
         else if (item.type.equalsIgnoreCase("aw")) {
            RSSWarning rssWarning = (RSSWarning) item.warning;
            holder.titleView.setText(TextFormatter.format(rssWarning.getTitle()));
            holder.titleView.setTextColor(Color.BLACK);
            // RSS dates are shown exactly as stored, with no parsing or reformatting.
            holder.dateView.setText(rssWarning.getDate());
            holder.iconView.setImageResource(R.drawable.module_warnings_near_list_item_aw);
         }
         else if (item.type.equalsIgnoreCase("sw")) {
            RSSWarning rssWarning = (RSSWarning) item.warning;
            holder.titleView.setText(TextFormatter.format(rssWarning.getTitle()));
            holder.titleView.setTextColor(Color.BLACK);
            holder.dateView.setText(rssWarning.getDate());
            holder.iconView.setImageResource(R.drawable.module_warnings_near_list_item_sw);
         }
      }

      return view;
   }
}
