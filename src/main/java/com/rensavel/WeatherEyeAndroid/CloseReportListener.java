/*
 * Click handler that closes the report screen by finishing its activity; it sets no result of its
 * own.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class CloseReportListener
    implements android.view.View.OnClickListener
{

    final ReportScreen screen;

    CloseReportListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        screen.finish();
    }
}
