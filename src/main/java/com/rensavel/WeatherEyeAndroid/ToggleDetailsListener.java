/*
 * Click handler that shows or hides the forecast details layout and swaps the clicked button's
 * left icon to match.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

final class ToggleDetailsListener
    implements android.view.View.OnClickListener
{

    final ReportScreen screen;

    ToggleDetailsListener(ReportScreen screen)
    {
        super();
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        Resources resources = screen.getResources();
        Button button = (Button)view;
        LinearLayout linearlayout = (LinearLayout)screen.findViewById(R.id.forecastDetailsLayout);
        // Nothing happens when the layout is absent from the screen.
        if (linearlayout != null)
        {
            // 8 is View.GONE. Any layout that is not gone, including INVISIBLE, gets hidden and
            // the button gets the report icon; a gone layout is shown with the details icon.
            if (linearlayout.getVisibility() != 8)
            {
                linearlayout.setVisibility(View.GONE);
                button.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.report_button_icon), null, null, null);
                return;
            }
            linearlayout.setVisibility(View.VISIBLE);
            button.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.details_toggle_icon), null, null, null);
        }
    }
}
