package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handles messages for the weather overview screen.
 *
 * The screen is held through a weak reference.
 */
final class WeatherOverviewHandler extends Handler {
    /**
     * The screen is held only weakly, so queued messages do not keep a finished screen alive. Once
     * it has been collected, its messages are dropped.
     */
    private final WeakReference screenRef;

    public WeatherOverviewHandler(WeatherOverviewScreen screen) {
        screenRef = new WeakReference (screen);
    }

    @Override
    /**
     * Handle a message
     */
    public final void handleMessage(Message msg) {
        WeatherOverviewScreen screen = (WeatherOverviewScreen)screenRef.get();
        if (screen != null) {
            // Messages that dispatchMessage does not take are passed to the default Handler.
            if (!screen.handleUiMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    }
}
