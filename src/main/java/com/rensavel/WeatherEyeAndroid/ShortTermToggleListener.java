/*
 * Handles a click on a period toggle by deselecting the first selected hourly row found. If a row
 * was selected and the clicked toggle is checked, it shows short-term detail for the checked
 * period button, stores tracking values in shared preferences and sends a tracking call. A click
 * while no hourly row is selected changes nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

final class ShortTermToggleListener implements OnClickListener {

	ShortTermToggleListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}
	private final ShortTermDetailScreen screen;

	public final void onClick(final View v) {
		// If a selected hourly row is visible, unselect that hourly row.
		final int rowCount = screen.hourlyRowIds.length;
		boolean hasSelectedRow = false;
		// Stops at the first selected row, so at most one row is deselected per click.
		for (int i = 0; i < rowCount; i++) {
			View childView = screen.findViewById(screen.hourlyRowIds[i]);
			if (childView.isSelected()) {
				childView.setSelected(false);
				hasSelectedRow = true;
				break;
			}
		}
		// A row was unselected and the toggle is checked: show short-term detail.
		if (hasSelectedRow && ((CompoundButton) v).isChecked()) {
			int activeButtonCount = screen.periodGroup.getChildCount();
			for (int i = 0; i < activeButtonCount; i++) {
				CompoundButton rb = (CompoundButton) screen.periodGroup.getChildAt(i);
				if (rb.isChecked()) {
					// The button position i also indexes hourForecasts, the short-term periods
					// that showHourDetail shows, one period per button.
					screen.showHourDetail(i);

					// The tag holds the button's DayPeriod; its label feeds the page name and
					// sub-product.
					DayPeriod type = (DayPeriod) screen.periodGroup.getChildAt(i).getTag();
					// determine product and channel for tracking.
					LocationType locType = screen.city.getCityType();
					String pagePrefix = screen.city.getTypePrefix();
					String product = "Weather: Short Term Detail";
					String channel = "Weather";
					
					// Park and school go to the Activities channel and airport to Travel; all
					// three use their type label as the product.
					if (locType == LocationType.PARK
							|| locType == LocationType.SCHOOL || locType == LocationType.AIRPORT) {
						product = screen.city.getTypeLabel();
						if (locType != LocationType.AIRPORT) {
							channel = "Activities";
						}
						else {
							channel = "Travel";
						}
					}
					
					Editor edit = screen.preferencesEditor;
					// Built as the prefix, then Short Term, the period label in parentheses, a
					// colon and the location name.
					String pageName = (pagePrefix
							+ "Short Term "
							+ "("
							+ type.getLabel()
							+ ")"
							+ ": "
							+ screen.city.getLocationName());
					
					edit.putString("dorrivanProduct", product);
					edit.putString("dorrivanSubProduct", "Short Term: " + type.getLabel());
					edit.putString("dorrivanPageName", pageName);
					edit.putString("dorrivanFullEnglishName", screen.city.getLocationName());
					edit.putString("dorrivanChannel", channel);
					// commit is synchronous, so the values are stored before the tracking call.
					edit.commit();
					
					TrackingParameters.sendTracking(screen.adConfig, screen.getApplication(), "dorrivan");
					break;
				}
			}
		}
	}
}
