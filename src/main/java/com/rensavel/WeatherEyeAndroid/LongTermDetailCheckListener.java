package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Restyles the long-term detail screen for day or night when the radio group selection changes,
 * then records a page view for analytics.
 */
final class LongTermDetailCheckListener implements RadioGroup.OnCheckedChangeListener {

	final LongTermDetailScreen screen;

	LongTermDetailCheckListener(LongTermDetailScreen parent) {
		screen = parent;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than day_button gets the night styling.
		if (checkedId == R.id.day_button) {
			screen.headerPanel.setBackgroundResource(R.drawable.daybackground);
			screen.dayTab.setBackgroundResource(R.drawable.selected_tab);
			screen.nightTab.setBackgroundResource(R.drawable.selected_tab);
			screen.dayIcon.setBackgroundResource(R.drawable.day_icon);
			screen.nightIcon.setBackgroundResource(R.drawable.night_icon_mask);
			screen.label1.setBackgroundResource(R.color.bar_00_00_00);
			screen.label2.setBackgroundResource(R.color.bar_00_00_00);
			screen.label3.setBackgroundResource(R.color.bar_00_00_00);
			screen.label4.setBackgroundResource(R.color.bar_00_00_00);
			screen.label5.setBackgroundResource(R.color.bar_00_00_00);
		}
		else {
			screen.headerPanel.setBackgroundResource(R.drawable.nightbackground);
			screen.dayTab.setBackgroundResource(R.drawable.unselected_tab);
			screen.nightTab.setBackgroundResource(R.drawable.unselected_tab);
			screen.dayIcon.setBackgroundResource(R.drawable.day_icon_mask);
			screen.nightIcon.setBackgroundResource(R.drawable.night_icon);
			screen.label1.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.label2.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.label3.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.label4.setBackgroundResource(R.color.bar_fe_fe_fe);
			screen.label5.setBackgroundResource(R.color.bar_fe_fe_fe);
		}

		// Only the first selected row is redrawn, with a day flag that matches the checked button.
		// If no row is selected, no row is updated.
		for (int i = 0, count = LongTermDetailScreen.rowIds.length; i < count; ++i) {
			View row = screen.findViewById(LongTermDetailScreen.rowIds[i]);
			if (row.isSelected()) {
				screen.updateRow(i, (checkedId == R.id.day_button ? true : false));
				break;
			}
		}

		LocationType locationType = screen.currentCity.getCityType();
		String cityName = screen.currentCity.getTypePrefix();
		String product = "Weather: Long Term Detail";
		String channel = "Weather";
		// Parks, schools and airports use their activity name as the product. Airports report to
		// the Travel channel, the other two to Activities, and every other type keeps the defaults
		// above.
		if (locationType == LocationType.PARK
				|| locationType == LocationType.SCHOOL
				|| locationType == LocationType.AIRPORT) {
			product = screen.currentCity.getTypeLabel();
			channel = (locationType != LocationType.AIRPORT ? "Activities"
					: "Travel");
		}
		screen.analyticsEditor.putString("dorrivanProduct", product);
		screen.analyticsEditor.putString("dorrivanSubProduct",
				"Long Term: Day & Night");
		screen.analyticsEditor.putString("dorrivanPageName", cityName
				+ "Long Term (Day & Night): "
				+ screen.currentCity.getLocationName());
		screen.analyticsEditor.putString("dorrivanFullEnglishName",
				screen.currentCity.getLocationName());
		screen.analyticsEditor.putString("dorrivanChannel", channel);
		// The editor is committed before tracking is sent, so the stored values are written first.
		screen.analyticsEditor.commit();
		TrackingParameters.sendTracking(screen.appConfig, screen.getApplication(),
				"dorrivan");
	}

}
