/*
 * When the observed content changes, this starts an air quality load on the report screen. A
 * change that arrives while a loader is still stored in the screen's field starts nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.database.ContentObserver;
import android.os.Handler;

final class ForecastObserver extends ContentObserver
{

    final ReportScreen screen;

    public ForecastObserver(ReportScreen screen, Handler handler)
    {
        super(handler);
        this.screen = screen;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        if (screen.airQualityLoader == null)
        {
            screen.airQualityLoader = new AirQualityLoader(screen);
            screen.airQualityLoader.execute(new Void[]{null});
        }
        super.onChange(selfChange);
    }
}
