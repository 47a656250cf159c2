/*
 * Restyles the long-term detail header, buttons, toggles and section bars for day or night when
 * the radio selection changes, rebinds the selected day row for that half, and records analytics
 * strings in shared preferences before sending a tracking call. Only R.id.day_button gets day
 * styling; any other checked id, including -1 for a cleared group, gets night styling.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.RadioGroup;

final class LongTermDetailCheckListener implements RadioGroup.OnCheckedChangeListener {

	final LongTermDetailScreen screen;

	LongTermDetailCheckListener(LongTermDetailScreen parent) {
		screen = parent;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.day_button) {
			screen.headerLayout.setBackgroundResource(R.drawable.daybackground);
			screen.backButton.setBackgroundResource(R.drawable.selected_tab);
			screen.nextButton.setBackgroundResource(R.drawable.selected_tab);
			screen.tempToggle.setBackgroundResource(R.drawable.day_icon);
			screen.systemToggle.setBackgroundResource(R.drawable.night_icon_mask);
			screen.section1View.setBackgroundResource(R.color.bar_00_00_00);
			screen.section2View.setBackgroundResource(R.color.bar_00_00_00);
			screen.section3View.setBackgroundResource(R.color.bar_00_00_00);
			screen.section4View.setBackgroundResource(R.color.bar_00_00_00);
			screen.section5View.setBackgroundResource(R.color.bar_00_00_00);
		}
		else {
			screen.headerLayout.setBackgroundResource(R.drawable.nightbackground);
			screen.backButton.setBackgroundResource(R.drawable.unselected_tab);
			screen.nextButton.setBackgroundResource(R.drawable.unselected_tab);
			screen.tempToggle.setBackgroundResource(R.drawable.day_icon_mask);
			screen.systemToggle.setBackgroundResource(R.drawable.night_icon);
			screen.section1View.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.section2View.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.section3View.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.section4View.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.section5View.setBackgroundResource(R.color.bar_fe_fe_fe);
		}

		// The day icon's checked state is the half that a tapped day shows.
		screen.tempToggle.setChecked(checkedId == R.id.day_button);

		// Only the first selected row is rebound; if no row is selected, no day views are rebound.
		for (int i = 0, count = LongTermDetailScreen.dayLayoutIds.length; i < count; ++i) {
			View row = screen.findViewById(LongTermDetailScreen.dayLayoutIds[i]);
			if (row.isSelected()) {
				screen.bindDayViews(i, (checkedId == R.id.day_button ? true : false));
				break;
			}
		}

		// Parks and schools use their type label as product with channel Activities, airports use
		// it with Travel, and every other type keeps the defaults above.
		LocationType locationType = screen.city.getCityType();
		String cityName = screen.city.getTypePrefix();
		String product = "Weather: Long Term Detail";
		String channel = "Weather";
		if (locationType == LocationType.PARK
				|| locationType == LocationType.SCHOOL
				|| locationType == LocationType.AIRPORT) {
			product = screen.city.getTypeLabel();
			channel = (locationType != LocationType.AIRPORT ? "Activities"
					: "Travel");
		}
		screen.prefsEditor.putString("dorrivanProduct", product);
		screen.prefsEditor.putString("dorrivanSubProduct",
				"Long Term: Day & Night");
		// The prefix is joined with no separator added, so any spacing must come from
		// getTypePrefix itself.
		screen.prefsEditor.putString("dorrivanPageName", cityName
				+ "Long Term (Day & Night): "
				+ screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanFullEnglishName",
				screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanChannel", channel);
		// commit writes the values synchronously, before sendTracking is called.
		screen.prefsEditor.commit();
		TrackingParameters.sendTracking(screen.formatter, screen.getApplication(),
				"dorrivan");
	}

}
