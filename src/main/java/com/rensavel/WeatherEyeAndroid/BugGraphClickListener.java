/*
 * Handles a tap on one of the bug screen's day views by selecting that day, showing its details
 * and scrolling to it. It then stores page tracking values in the screen's preferences editor,
 * commits them and sends tracking. Tracking is sent on every tap, even when the tapped day was
 * already selected.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class BugGraphClickListener implements OnClickListener {

	final LongTermBugDetailScreen screen;

	BugGraphClickListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View view) {
		// A tap on the day that is already selected skips reselection and only sends tracking
		// again.
		if (view.isSelected() == false) {
			final int count = LongTermBugDetailScreen.dayIds.length;
			final int viewId = view.getId();
			int selectedPosition = -1;
			// Clears selection on every day view while finding the tapped view's index; -1 remains
			// if the view is not in dayIds, and then no day is selected.
			for (int i = 0; i < count; ++i) {
				screen.findViewById(LongTermBugDetailScreen.dayIds[i]).setSelected(false);
				if (viewId == LongTermBugDetailScreen.dayIds[i]) {
					selectedPosition = i;
				}
			}
			if (selectedPosition != -1) {
				screen.showDayDetails(selectedPosition);
				view.setSelected(true);
				screen.scrollToDay(selectedPosition);
			}
		}

		final LocationType locType = screen.city.getCityType();
		final String newCountryCode = screen.city.getTypePrefix();

		String dorrivanProduct = "Weather: Long Term Detail";
		// Park, school and airport locations report their type label as the product instead of the
		// generic long-term label.
		if ((locType == LocationType.PARK) || (locType == LocationType.SCHOOL) || (locType == LocationType.AIRPORT)) {
			dorrivanProduct = screen.city.getTypeLabel();
		}

		// Dorrivan tracking values for this page
		screen.prefsEditor.putString("dorrivanProduct", dorrivanProduct);
		screen.prefsEditor.putString("dorrivanSubProduct", "Long Term: Graph");
		screen.prefsEditor.putString("dorrivanPageName", newCountryCode + "Long Term (Graph): " + screen.city.getLocationName());

		screen.prefsEditor.putString("dorrivanFullEnglishName", screen.city.getLocationName());
		// Commits the four values before sendTracking is called.
		screen.prefsEditor.commit();

		TrackingParameters.sendTracking(screen.adManager, screen.getApplication(), "dorrivan");
	}
}
