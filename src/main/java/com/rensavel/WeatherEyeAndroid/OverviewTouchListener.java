/*
 * Forwards each touch on the overview to the screen's gesture detector. Returning its result means
 * only events the detector consumes are reported as handled, so the others continue to the view's
 * normal handling.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.MotionEvent;
import android.view.View;

//Handle touch events and pass to gesture detector
final class OverviewTouchListener implements View.OnTouchListener {
	final WeatherOverviewScreen screen;

    OverviewTouchListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final boolean onTouch(final View view, final MotionEvent event) {
        if (screen.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        return false;
    }
}
