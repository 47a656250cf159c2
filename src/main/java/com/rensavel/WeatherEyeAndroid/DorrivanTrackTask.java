/*
 * Sends one measurement hit off the UI thread. The constructor captures the parameter map, the
 * application and a WarningAreaRecord. doInBackground then builds an AppMeasurement from them and
 * tracks the map: the record's link becomes the tracking server and its description the account,
 * with SSL switched on.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Application;
import android.os.AsyncTask;

import com.dorrivan.android.AppMeasurement;

import java.util.Map;

final class DorrivanTrackTask extends AsyncTask
{
    Map params;
    Application application;
    WarningAreaRecord settings;

    public DorrivanTrackTask(Map map, Application application1, WarningAreaRecord warningarearecord)
    {
        params = map;
        application = application1;
        settings = warningarearecord;
    }

    private Void doTracking()
    {
        AppMeasurement appmeasurement;
        // An Exception from building or sending is caught and dropped, and the task yields null
        // either way.
        try
        {
            appmeasurement = new AppMeasurement(application);
            String s = settings.link;
            appmeasurement.trackingServer = s;
            String s1 = settings.description;
            appmeasurement.account = s1;
            boolean flag = true;
            appmeasurement.ssl = flag;
            appmeasurement.track(params);
        }
        catch(Exception exception) { }
        return null;
    }

    protected final Object doInBackground(Object... aobj)
    {
        return doTracking();
    }
}
