/*
 * Click handler that first calls StartupScreen.setBusy with false and then calls
 * proceedToNextScreen on the startup screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class StartupRetryListener implements OnClickListener
{
    final StartupScreen screen;

    StartupRetryListener(StartupScreen startupscreen)
    {
        super();
        screen = startupscreen;
    }

    public final void onClick(View view)
    {
        StartupScreen.setBusy(screen, false);
        screen.proceedToNextScreen();
    }
}
