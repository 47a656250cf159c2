package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the screen weakly so delayed messages don't keep a finished screen alive. Messages that
 * arrive after the screen is collected are dropped.
 */
final class StartupHandler extends Handler
{
    private final WeakReference screenRef;

    public StartupHandler(StartupScreen startupScreen)
    {
        screenRef = new WeakReference(startupScreen);
    }

    public final void handleMessage(Message message)
    {
        StartupScreen startupScreen = (StartupScreen)screenRef.get();
        // the screen handles the message itself; otherwise fall back to the default handling
        if(startupScreen != null && !startupScreen.handleStartupMessage(message))
            super.handleMessage(message);
    }
}
