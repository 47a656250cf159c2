/*
 * Opens AddLocationScreen in ski-report search mode with request code 1. It then queues a
 * ScrollToTopRunnable on the overview's scroll view to run half a second later.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

final class FindSkiLocationClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    FindSkiLocationClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View buttonView) {
        screen.startActivityForResult(new Intent(screen, AddLocationScreen.class).
        		putExtra("FIND_SKI_REPORT_LOCATION", true), 1);

        // Schedule scroll all the way to top after a small delay
        final ScrollView scroller = (ScrollView)screen.findViewById(R.id.scrollview);

        // The runnable uses scrollTo, so after the 500 ms wait the view jumps to the top without
        // animation.
        scroller.postDelayed(new ScrollToTopRunnable(this, scroller), 500);
    }
}
