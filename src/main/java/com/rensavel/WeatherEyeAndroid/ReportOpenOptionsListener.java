/*
 * Click handler that opens the option screen from the report screen with a plain intent carrying
 * no extras, without finishing the report screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;

final class ReportOpenOptionsListener
    implements android.view.View.OnClickListener
{

    final ReportScreen screen;

    ReportOpenOptionsListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(screen, OptionScreen.class);
        screen.startActivity(intent);
    }
}
