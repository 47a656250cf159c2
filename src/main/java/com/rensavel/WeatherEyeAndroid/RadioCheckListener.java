/*
 * When the checked chart-type radio button changes, reads the ChartType stored in that button's
 * tag and starts a ChartViewLoader for it on the chart screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

final class RadioCheckListener implements OnCheckedChangeListener {
	final ChartScreen screen;
	RadioCheckListener(ChartScreen s) {
		screen = s;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		ChartType chartType =
			(ChartType) screen.chartTypeGroup.findViewById(checkedId).getTag();
		
		new ChartViewLoader(screen, chartType).execute(new Void[]{null});
	}
}
