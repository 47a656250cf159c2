package com.rensavel.WeatherEyeAndroid;

/**
 * Switches ads by scroll position: observation at the top, long-term at the bottom.
 */
final class OverviewScrollListener implements ScrollListener {
	final WeatherOverviewScreen screen;

    OverviewScrollListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
    }

	@Override
    public final void onScrollChanged(final ObservableScrollView scroller, final int scrollY) {
        // At the top (0) we are OBSERVATION; a max scroll will be LONGTERM
        if (scrollY == 0) {
			if (screen.currentAdType != AdType.ADTYPE_OBSERVATION &&
				!screen.adReloadRequested) {
				// ~Re~load observation ads and track
				screen.loadAds();

    			screen.currentAdType = AdType.ADTYPE_OBSERVATION;
    			screen.trackDorrivanPage();
            }
        } else if (scrollY >=
        	   screen.contentContainer.getHeight() - scroller.getHeight()) {
			// Bottom means scrollY is at least the content height minus the scroller height, for
			// example 2000 - 800 = 1200.
			if (screen.currentAdType != AdType.ADTYPE_LONGTERM &&
				!screen.adReloadRequested) {
				// ~Re~load longterm ads and track
				screen.loadAds();

    			// Recording the type stops repeated bottom events from reloading again.
    			screen.currentAdType = AdType.ADTYPE_LONGTERM;
    			screen.trackDorrivanPage();
            }
        }
	}
}
