/*
 * Switches the bug detail screen between day and night when the radio group changes. It swaps
 * backgrounds on the scroll container, navigation buttons, selectors and row panels, checks the
 * temperature selector for day, and redraws the selected day's condition for the chosen half. It
 * then stores page tracking values in the screen's preferences editor, commits them and sends
 * tracking.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

final class DayNightToggleListener implements OnCheckedChangeListener {

	final LongTermBugDetailScreen screen;

	DayNightToggleListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		final boolean day;
		// Any checked id other than dayRadioButton, including -1 when the group has no checked
		// button, takes the night branch.
		if (checkedId == R.id.dayRadioButton) {
			day = true;

			// Day backgrounds
			screen.scrollContainer.setBackgroundResource(R.drawable.detail_background_day);
			screen.previousButton.setBackgroundResource(R.drawable.nav_button_day);
			screen.forwardButton.setBackgroundResource(R.drawable.nav_button_day);

			screen.tempSelector.setBackgroundResource(R.drawable.temp_selector_day);
			screen.systemSelector.setBackgroundResource(R.drawable.system_selector_day);
			screen.firstRowPanel.setBackgroundResource(R.color.row_panel_night);
			screen.secondRowPanel.setBackgroundResource(R.color.row_panel_night);
			screen.thirdRowPanel.setBackgroundResource(R.color.row_panel_night);
		}
		else {
			day = false;

			// Night backgrounds
			screen.scrollContainer.setBackgroundResource(R.drawable.detail_background_night);
			screen.previousButton.setBackgroundResource(R.drawable.nav_button_night);
			screen.forwardButton.setBackgroundResource(R.drawable.nav_button_night);

			screen.tempSelector.setBackgroundResource(R.drawable.temp_selector_night);
			screen.systemSelector.setBackgroundResource(R.drawable.system_selector_night);
			screen.firstRowPanel.setBackgroundResource(R.color.row_panel_day);
			screen.secondRowPanel.setBackgroundResource(R.color.row_panel_day);
			screen.thirdRowPanel.setBackgroundResource(R.color.row_panel_day);
		}

		// The day icon's checked state is the half that a tapped day shows.
		screen.tempSelector.setChecked(day);

		final int count = LongTermBugDetailScreen.dayIds.length;
		// Redraws only the first selected day view; if none is selected, no condition is redrawn.
		for (int i = 0; i < count; ++i) {
			if (screen.findViewById(LongTermBugDetailScreen.dayIds[i]).isSelected()) {
				screen.showDayCondition(i, day);
				break;
			}
		}

		final LocationType locType = screen.city.getCityType();
		final String newCountryCode = screen.city.getTypePrefix();

		String dorrivanProduct = "Weather: Long Term Detail";
		// Park, school and airport locations use their type label as the tracking product.
		if ((locType == LocationType.PARK) || (locType == LocationType.SCHOOL) || (locType == LocationType.AIRPORT)) {
			dorrivanProduct = screen.city.getTypeLabel();
		}

		// Dorrivan tracking values for this page
		screen.prefsEditor.putString("dorrivanProduct", dorrivanProduct);
		screen.prefsEditor.putString("dorrivanSubProduct", "Long Term: Day & Night");
		// The page name joins the type prefix, the "Long Term (Day & Night): " label and the
		// location name.
		screen.prefsEditor.putString("dorrivanPageName", newCountryCode + "Long Term (Day & Night): " + screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanFullEnglishName", screen.city.getLocationName());
		// Commits the values before sendTracking is called.
		screen.prefsEditor.commit();

		TrackingParameters.sendTracking(screen.adManager, screen.getApplication(), "dorrivan");
	}
}
