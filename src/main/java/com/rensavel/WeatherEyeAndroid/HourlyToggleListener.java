/*
 * Handles a click on an hourly row by clearing the selection on every hourly row and finding the
 * clicked row's position. It then shows that hour's detail under the checked period button, stores
 * tracking values in shared preferences, sends a tracking call and marks the row selected. Hourly
 * periods are addressed as one flat array, in which each period button owns hourlyRowIds.length
 * consecutive slots.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

final class HourlyToggleListener implements OnClickListener {

	HourlyToggleListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	/*
	 * User clicked on hourly row.
	 */
	public final void onClick(final View v) {
		// An already selected row is left as it is, so repeated clicks on it send no extra
		// tracking.
		if (v.isSelected()) {
			return;
		}
		final int rowCount = screen.hourlyRowIds.length;
		final int clickedRowId = v.getId();
		int selectedRowIndex = -1;
		for (int i = 0; i < rowCount; i++) {
			screen.findViewById(screen.hourlyRowIds[i]).setSelected(false);
			if (clickedRowId == screen.hourlyRowIds[i]) {
				selectedRowIndex = i;
			}
		}
		// A view whose id is not in hourlyRowIds leaves -1; every row has then been deselected,
		// and nothing is shown or selected.
		if (selectedRowIndex != -1) {
			// locate active button
			int activeButtonCount = screen.periodGroup.getChildCount();
			for (int i = 0; i < activeButtonCount; i++) {
				CompoundButton rb = (CompoundButton) screen.periodGroup.getChildAt(i);
				if (!rb.isChecked()) {
					continue;
				}
				// Flat index example: with 3 rows per button, button 1 and row 2 give 1*3+2 = 5.
				screen.showPeriodDetail(
						i * rowCount + selectedRowIndex,
						(DayPeriod)screen.periodGroup.getChildAt(i).getTag());
				
				// determine product and channel for tracking
				LocationType type = screen.city.getCityType();
				String pagePrefix = screen.city.getTypePrefix();
				String product = "Weather: Hourly";
				String channel = "Weather";
				// Park, school and airport locations use their type label as the product; airport
				// goes to the Travel channel, the other two to Activities.
				if (type == LocationType.PARK
						|| type == LocationType.SCHOOL || type == LocationType.AIRPORT) {
					product = screen.city.getTypeLabel();
					if (type != LocationType.AIRPORT) {
						channel = "Activities";
					}
					else {
						channel = "Travel";
					}
				}
				
				Editor edit = screen.preferencesEditor;
				String pageName = pagePrefix + "Hourly: " + screen.city.getLocationName();
				
				edit.putString("dorrivanProduct", product);
				edit.putString("dorrivanSubProduct", "Hourly");
				edit.putString("dorrivanPageName", pageName);
				edit.putString("dorrivanFullEnglishName", screen.city.getLocationName());
				edit.putString("dorrivanChannel", channel);
				// commit writes the values synchronously, before the tracking call below.
				edit.commit();
				
				TrackingParameters.sendTracking(screen.adConfig, screen.getApplication(), "dorrivan");
				break;
			}
			// Also reached when no period button is checked, so the row is selected even though no
			// detail was shown.
			v.setSelected(true);
		}
	}

}
