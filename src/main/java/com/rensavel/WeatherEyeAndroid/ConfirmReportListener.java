/*
 * Confirms the report screen by choosing a city and handing it on. When the launching intent named
 * a known report type, the city goes back to the caller as an OK result. Otherwise the dashboard
 * is started with the screen's city. Either way, the report screen then finishes.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ConfirmReportListener
    implements android.view.View.OnClickListener
{

    final ReportScreen screen;

    ConfirmReportListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        Bundle bundle = screen.getIntent().getExtras();
        ForecastType forecasttype = ForecastType.Unknown;
        if (bundle != null)
        {
            // A missing REPORT_TYPE extra falls back to the ordinal of Unknown, which takes the
            // dashboard branch.
            forecasttype = ForecastType.fromIndex(bundle.getInt("REPORT_TYPE", ForecastType.Unknown.ordinal()));
        }
        if (forecasttype != ForecastType.Unknown)
        {
            City city;
            // Ski report data, when present, supplies the returned city instead of the screen's
            // own city.
            if (screen.hasSkiReportData())
            {
                city = screen.skiReportData.getCity();
            } else
            {
                city = screen.city;
            }
            Intent intent = (new Intent()).putExtra("CITY", city);
            // -1 is Activity.RESULT_OK.
            screen.setResult(-1, intent);
        } else
        {
            Intent intent1 = new Intent(screen, DashboardScreen.class);
            if (screen.city != null)
            {
                intent1.putExtra("CITY", screen.city);
            }
            screen.startActivity(intent1.setFlags(0x2000000));
        }
        screen.finish();
    }
}
