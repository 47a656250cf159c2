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
     * Adds the clicked city on the owning AddLocationScreen without a postal code.
     */
    public final void onClick(View view)
    {
        screen.addClickedCity();
    }
}
