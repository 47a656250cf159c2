/*
 * In the background, this finds the widget cities for the given locationType through
 * WidgetCity.findByCityId and refreshes each of their widgets. It has no post-execute step, and
 * both paths return null.
 */
package com.rensavel.WeatherEyeAndroid;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.AsyncTask;

final class WidgetUpdateTask extends AsyncTask
{

    private Context context;
    private int locationType;
    final OptionScreen screen;

    public WidgetUpdateTask(OptionScreen screen, int locationType)
    {
        super();
        this.screen = screen;
        this.locationType = locationType;
        this.context = screen;
    }

    protected final Object doInBackground(Object params[])
    {
        int i = 0;
        // A null lookup result is treated like an empty array, so nothing is updated.
        WidgetCity widgetCities[] = WidgetCity.findByCityId(context, locationType);
        int length;
        if (widgetCities != null)
        {
            length = widgetCities.length;
        } else
        {
            length = 0;
        }
        if (length > 0)
        {
            AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
            // Each widget city is passed alone in a one-element array, which gives one
            // updateWidgets call per city.
            for (; i < length; i++)
            {
                WeatherEyeWidgetProvider.updateWidgets(context, appwidgetmanager, new WidgetCity[] { widgetCities[i] });
            }
            return null;
        }
        return null;
    }
}
