package com.rensavel.WeatherEyeAndroid;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reacts to page state.
 */
final class WebviewPageClient extends WebViewClient {
    final WebviewScreen screen;

    WebviewPageClient(WebviewScreen parent) { screen = parent; }

    /**
     * Called when the WebView is done loading a page. Hides the
     * progress view and enables/disables nav buttons accordingly.
     *
     * @param view The web view
     * @param url  The URL loaded
     *
     * @return Nothing.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The indicator is hidden on finish, and onPageStarted shows it again for the next load.
        screen.progressView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
        // Both buttons are reset from the history after every load. This undoes any disabling done
        // by the back and forward listeners.
        screen.backButton.setEnabled(view.canGoBack());
        screen.forwardButton.setEnabled(view.canGoForward());
    }

    /**
     * Called when the WebView begins to load a new page. Shows the
     * progress view.
     *
     * @param view     The web view
     * @param url      The URL loaded
     * @param favicon  That site's icon. Ignored.
     *
     * @return Nothing.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        screen.progressView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Called when there's a page load failure. Hides the
     * progress view but does nothing else.
     *
     * @param view        The web view
     * @param errorCode   The error code received
     * @param description The description of the error. Ignored.
     * @param failingUrl  The URL that failed to load. Ignored.
     *
     * @return Nothing.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
        // On error, only the indicator is hidden. The buttons keep their previous state until the
        // next page finishes.
        screen.progressView.setVisibility(View.GONE); 
        super.onReceivedError(view, errorCode, description, failingUrl); 
    }


}
