/*
 * Selects one chart item when its view is clicked: it clears the selection on every item of the
 * checked chart type, then marks the clicked item, updates the labels and centers it.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class RadioToggleClickListener implements OnClickListener  {
	final ChartScreen screen;
	RadioToggleClickListener(ChartScreen s) {
		screen = s;
	}
	@Override
	public final void onClick(View v) {
		// Clicking an item that is already selected does nothing.
		if (v.isSelected()) {
			return;
		}
		
		final ChartType chartType =
			(ChartType) screen.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId()).getTag();
		final int checkedId = v.getId();
		// The chart count comes from getChartItemCount.
		final int childCount = chartType.getChartItemCount();
		int index = -1;
		int n, rId;
		for (n = 0; n < childCount; ++n) {
		
			rId = chartType.getChartRes(n);
			screen.chartContainer.findViewById(rId).setSelected(false);
			
			if (checkedId == rId) {
				index = n;
			}
		}
		// A clicked view that is not among this chart type's items leaves every item deselected
		// and stops here.
		if (index == -1) {
			return;
		}
		screen.updateChartLabels(index, chartType);
		v.setSelected(true);
		screen.centerChartItem(chartType, index);
	}
}
