/*
 * When the checked button in the report type radio group changes, this reads the ForecastType
 * stored as that button's tag. It then starts a ReportSectionInflater task for that type.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.RadioGroup;

final class ReportTypeChangeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    final ReportScreen screen;

    ReportTypeChangeListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        ReportSectionInflater reportsectioninflater = new ReportSectionInflater(screen, (ForecastType)screen.findViewById(i).getTag());
        Void params[] = new Void[1];
        params[0] = null;
        reportsectioninflater.execute(params);
    }
}
