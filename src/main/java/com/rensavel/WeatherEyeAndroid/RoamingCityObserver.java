/*
 * On a content change, this replaces the screen's loadTask with a newly started
 * RoamingCityLoadTask, but only when that field is already non-null. When the field is null, the
 * change starts no reload.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class RoamingCityObserver extends ContentObserver
{
    final OptionScreen screen;

    public RoamingCityObserver(OptionScreen screen)
    {
        super(new Handler());
        this.screen = screen;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        if (screen.loadTask != null)
        {
            screen.loadTask = (RoamingCityLoadTask) new RoamingCityLoadTask(screen, (byte) 0).execute(new Void[]{null});
        }
        super.onChange(selfChange);
    }
}
