/*
 * Handles a tap on a day layout of the long-term detail screen by selecting that day, binding its
 * detail views and scrolling to it. It then stores page tracking values in the preferences editor,
 * including a channel chosen from the location type, and sends tracking with screen.formatter.
 * Tracking is sent on every tap, even when the tapped day was already selected.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class DetailGraphClickListener implements OnClickListener {

	final LongTermDetailScreen screen;

	DetailGraphClickListener(LongTermDetailScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View view) {
		// Select the clicked day unless it is already selected
		if (view.isSelected() == false) {
			final int count = LongTermDetailScreen.dayLayoutIds.length;
			final int viewId = view.getId();
			int selectedPosition = -1;
			// Deselects every day layout while finding the tapped view's index; -1 remains when
			// the view is not in dayLayoutIds, and then nothing is selected.
			for (int i = 0; i < count; ++i) {
				screen.findViewById(LongTermDetailScreen.dayLayoutIds[i]).setSelected(false);
				if (viewId == LongTermDetailScreen.dayLayoutIds[i]) {
					selectedPosition = i;
				}
			}
			if (selectedPosition != -1) {
				screen.bindDetailViews(selectedPosition);
				view.setSelected(true);
				LongTermDetailScreen.scrollToDay(screen, selectedPosition);
			}
		}

		final LocationType locType = screen.city.getCityType();
		final String newCountryCode = screen.city.getTypePrefix();

		String dorrivanProduct = "Weather: Long Term Detail";
		String channel = "Weather";
		// The channel is Weather by default, Activities for parks and schools, and Travel for
		// airports, which also report their type label as the product.
		if ((locType == LocationType.PARK) || (locType == LocationType.SCHOOL) ||
				(locType == LocationType.AIRPORT)) {
			dorrivanProduct = screen.city.getTypeLabel();
			channel = "Activities";
			if (locType == LocationType.AIRPORT) {
				channel = "Travel";
			}
		}

		// Dorrivan tracking values for this page
		screen.prefsEditor.putString("dorrivanProduct", dorrivanProduct);
		screen.prefsEditor.putString("dorrivanSubProduct", "Long Term: Graph");
		screen.prefsEditor.putString("dorrivanPageName", newCountryCode + "Long Term (Graph): " + screen.city.getLocationName());

		screen.prefsEditor.putString("dorrivanFullEnglishName", screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanChannel", channel);
		// Commits the five values before sendTracking is called.
		screen.prefsEditor.commit();

		TrackingParameters.sendTracking(screen.formatter, screen.getApplication(), "dorrivan");
	}
}
