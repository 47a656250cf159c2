package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Whenever the back button is clicked, the most recently visited page is
 * shown. If there are none, the current page is shown and the back button
 * is deactivated.
 */
final class WebviewBackListener implements OnClickListener {
    final WebviewScreen screen;

    WebviewBackListener(WebviewScreen parent) { screen = parent; }

    /**
     * Called when a view is clicked.
     *
     * Disables the button if there is nothing to go back to.
     *
     * @param v The view that registered the click.
     *
     * @return Nothing.
     */
    public final void onClick(View v) {
        // The button is disabled only when a click finds no history. The page client enables it
        // again after each finished load.
        if (screen.webView.canGoBack()) {
            screen.webView.goBack();
        } else { 
            v.setEnabled(false); 
        }
    }
}
