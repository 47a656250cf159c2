package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles the clicking of the close button on the web view
 */
final class WebviewCloseListener implements OnClickListener {
    final WebviewScreen screen;

    WebviewCloseListener(WebviewScreen parent) { screen = parent; }

    /**
     * Called when a view is clicked.
     *
     * Close the web view and show the previous screen
     *
     * @param v The view that registered the click. Ignored.
     *
     * @return Nothing.
     */
    public final void onClick(View v) {
        // No result is set, so the starting screen gets the default result when this one closes.
        screen.finish();
    }
}
