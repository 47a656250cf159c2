package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Whenever the forward button is clicked, the most recently visited page is
 * shown. If there are none, the current page is shown and the forward button
 * is deactivated.
 */
final class WebviewForwardListener implements OnClickListener {
    final WebviewScreen screen;

    WebviewForwardListener(WebviewScreen parent) { screen = parent; }

    /**
     * Called when a view is clicked.
     *
     * Go forward whenever the forward button is clicked.
     *
     * @param v The view that registered the click.
     *
     * @return Nothing.
     */
    public final void onClick(View v) {
        // This is disabled only when a click finds nothing ahead. It is re-enabled by the page
        // client once the history allows it.
        if (screen.webView.canGoForward()) {
            screen.webView.goForward();
        } else {
            v.setEnabled(false);
        }
    }
}
