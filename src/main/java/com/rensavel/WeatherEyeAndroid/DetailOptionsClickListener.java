package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class DetailOptionsClickListener. Indicates an action has been requested
 * from the detail screen and we want to bring up the options screen.
 */
final class DetailOptionsClickListener implements OnClickListener {

    /**
     * Instantiates a new detail options click listener.
     * 
     * @param detailScreen
     *            the detail screen
     */
    DetailOptionsClickListener(final TopStoryDetailScreen detailScreen) {
        this.detailScreen = detailScreen;
    }

    /**
     * Request options screen to be opened.
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View v) {
        // The detail screen is the Intent context and is not finished, so leaving the options
        // screen returns to the same story.
        final Intent optionScreen = new Intent(detailScreen, OptionScreen.class);
        detailScreen.startActivity(optionScreen);
    }

    /** The detail screen. */
    final TopStoryDetailScreen detailScreen;
}
