package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class AddLocationClickListener3 implements OnClickListener
{
    final AddLocationScreen screen;

    AddLocationClickListener3(AddLocationScreen addlocationscreen)
    {
        super();
        screen = addlocationscreen;
    }

    /**
     * Runs the location search on the owning AddLocationScreen.
     */
    public final void onClick(View view)
    {
        AddLocationScreen.runSearch(screen);
    }
}
