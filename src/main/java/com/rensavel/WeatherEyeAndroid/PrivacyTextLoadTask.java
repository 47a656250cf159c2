/*
 * Loads the privacy page address off the UI thread and hands it to the startup screen.
 * doInBackground looks up the "privacy" link in the DataProvider for the screen's languageIndex
 * and fills its placeholders with URL-encoded values. onPostExecute runs on the UI thread and
 * stores the result in welcomeText, then switches viewSwitcher to child 1.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.AsyncTask;

final class PrivacyTextLoadTask extends AsyncTask
{

    final StartupScreen screen;
    private Context context;

    public PrivacyTextLoadTask(StartupScreen startupscreen, Context context2)
    {
        super();
        screen = startupscreen;
        context = context2;
    }

    protected final Object doInBackground(Object... aobj)
    {
        DataProvider weatherprofile;
        String s;
label0:
        {
            weatherprofile = DataProvider.getInstance(screen.languageIndex, context);
            s = null;
            // A null provider or a missing link leaves s null, so onPostExecute skips showPrivacy.
            if(weatherprofile == null)
                break label0;
            ForecastEntry forecastentry = weatherprofile.findLink("privacy");
            s = null;
            if(forecastentry != null)
            {
                s = forecastentry.link;
                s = TrackingParameters.replacePlaceholders(s, context, true);
            }
        }
        return s;
    }

    protected final void onPostExecute(Object obj)
    {
        screen.welcomeText = (String)obj;
        if(screen.welcomeText != null)
            StartupScreen.showPrivacy(screen, context);
        screen.viewSwitcher.setDisplayedChild(1);
    }
}
