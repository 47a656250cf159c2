/*
 * Reacts to a change in the forecast period radio group by finding the checked button's position
 * and asking the detail screen to show that period and refill its hourly rows.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

/**
 * Handles updating the display with the selected forecast date.
 *
 */
final class ForecastRadioListener implements OnCheckedChangeListener {

	ForecastRadioListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	public final void onCheckedChanged(
			final RadioGroup group,
			final int checkedId) {
		int rbCount = group.getChildCount();
		// Scans by child position rather than checkedId, because position is what the screen's
		// methods take; the child's tag supplies the DayPeriod.
		for (int i = 0; i < rbCount; i++) {
			CompoundButton rb = (CompoundButton) group.getChildAt(i);
			if (rb.isChecked()) {
				this.screen.showHourDetail(i);
				this.screen.fillHourlyRows(i, (DayPeriod)group.getChildAt(i).getTag());
				break;
			}
		}
	}
}
