/*
 * Reloads every widget city in the background and then redraws the home screen widgets. The redraw
 * is skipped if the temperature selector preference changed after the task was created.
 */
package com.rensavel.WeatherEyeAndroid;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

final class WidgetRefreshTask extends AsyncTask
{

    private Context context;
    private boolean leftSelected;
    private SharedPreferences prefs;
    final OptionScreen screen;

    public WidgetRefreshTask(OptionScreen screen, Context context, SharedPreferences prefs, boolean leftSelected)
    {
        super();
        this.screen = screen;
        this.context = context;
        this.prefs = prefs;
        this.leftSelected = leftSelected;
    }

    protected final Object doInBackground(Object params[])
    {
        // Skips the load when the task is already cancelled.
        if (!isCancelled())
        {
            return WidgetCity.loadAll(context);
        } else
        {
            return null;
        }
    }

    protected final void onPostExecute(Object result)
    {
        WidgetCity widgetCities[] = (WidgetCity[])result;
        // Cleared on every completion, even when no widgets were loaded.
        screen.saveTask = null;
        // The update runs only with a non-empty result, and only when tempSelectorLeftSelected
        // (default true) still equals the value captured at construction. For example, a task
        // built with false is dropped once the preference reads true.
        if (widgetCities != null && widgetCities.length > 0 && prefs.getBoolean("tempSelectorLeftSelected", true) == leftSelected)
        {
            AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
            WeatherEyeWidgetProvider.updateWidgets(context, appwidgetmanager, widgetCities);
        }
    }
}
