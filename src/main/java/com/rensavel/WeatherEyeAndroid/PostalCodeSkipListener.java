package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

final class PostalCodeSkipListener implements OnClickListener
{
    final AddLocationScreen screen;

    PostalCodeSkipListener(AddLocationScreen addlocationscreen)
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
