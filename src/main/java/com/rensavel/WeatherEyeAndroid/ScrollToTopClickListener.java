/*
 * Toggles the overview's scroll position between the top section's height and the very top, using
 * smooth scrolls. It acts only once the current-conditions view exists. Going back to the top also
 * reloads observation ads and logs a page view, but only when the ad type differs and no ad is
 * displayed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToTopClickListener implements View.OnClickListener {
	final WeatherOverviewScreen screen;

    ScrollToTopClickListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

    public final void onClick(final View chevronView) {
        if (screen.currentConditionsView != null) {
            final ScrollView scroller = (ScrollView)screen.findViewById(R.id.scrollview);

            // Warnings are looked up here but their counts are not used
            if (screen.warningList != null) {
                screen.warningList.size();
            }
            if (screen.alertWarnings != null) {
                final RSSWarning[] alerts = screen.alertWarnings;
            }
            if (screen.advisoryWarnings != null) {
                final RSSWarning[] advisories = screen.advisoryWarnings;
            }

            // Any position other than exactly the top section's height scrolls to that height. For
            // example, with a height of 300, a click at 0 or at 450 goes to 300, and a click at
            // 300 goes back to 0.
            if (scroller.getScrollY() != screen.getTopSectionHeight()) {
                scroller.smoothScrollTo(0, screen.getTopSectionHeight());
            } else {
                scroller.smoothScrollTo(0, 0);

    			// This check runs as soon as the scroll starts, and the ad type is set before the
    			// view reaches 0.
    			if (screen.currentAdType != AdType.ADTYPE_OBSERVATION &&
    				!screen.adDisplayed) {
    				// ~Re~load observation ads and track
    				screen.loadAds();

        			screen.currentAdType = AdType.ADTYPE_OBSERVATION;
        			screen.trackDorrivanPage();
                }
            }
        }
    }
}
