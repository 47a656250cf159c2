/*
 * Scrolls the overview down by the screen's top section height, but only while the scroll view is
 * still at the very top.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final OverviewLoadTask task;
	private final ScrollView view;
	
	ScrollRunnable(OverviewLoadTask caller, ScrollView view) {
		task = caller;
		this.view = view;
	}
	
	@Override
	public final void run() {
    	if (view.getScrollY() == 0) {
    		view.smoothScrollTo(0, task.screen.getTopSectionHeight());
    	}
    }
}
