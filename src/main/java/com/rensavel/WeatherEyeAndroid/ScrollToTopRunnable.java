/*
 * Jumps the given ScrollView to the top without animation when run. FindSkiLocationClickListener
 * posts it with a delay.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
	final FindSkiLocationClickListener owner;
    private final ScrollView scrollView;

    ScrollToTopRunnable(final FindSkiLocationClickListener owner,
    		            final ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, 0);
    }
}
