package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class DetailCloseClickListener. Indicates an action has been requested
 * from detail screen to close the screen.
 */
final class DetailCloseClickListener implements OnClickListener {

    /**
     * Instantiates a new detail close click listener in response to an action
     * triggered by a click of the detail close button.
     * 
     * @param detailScreen
     *            the detail screen
     */
    DetailCloseClickListener(final TopStoryDetailScreen detailScreen) {
        this.detailScreen = detailScreen;
    }

    /**
     * Close the detail screen.
     * 
     * @param arg0
     *            the clicked view
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View arg0) {
        // The result is set before finish() so the list screen, which started this screen with
        // startActivityForResult, receives RESULT_OK.
        detailScreen.setResult(Activity.RESULT_OK);
        detailScreen.finish();
    }

    /** The detail screen. */
    final TopStoryDetailScreen detailScreen;
}
