/*
 * Starts a FluLoader for its ReportScreen when the observed content changes, with onChange run on
 * the given Handler's thread.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class FluObserver extends ContentObserver
{

    final ReportScreen screen;

    public FluObserver(ReportScreen screen, Handler handler)
    {
        super(handler);
        this.screen = screen;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        // While the screen still holds a loader, later changes start no second one.
        if (screen.fluLoader == null)
        {
            screen.fluLoader = new FluLoader(screen);
            screen.fluLoader.execute(new Void[]{null});
        }
        super.onChange(selfChange);
    }
}
