package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class CloseScreenListener2
    implements android.view.View.OnClickListener
{
    final TopStoryDetailScreen screen;

    CloseScreenListener2(TopStoryDetailScreen topstorydetailscreen)
    {
        super();
        screen = topstorydetailscreen;
    }

    /**
     * Closes the story detail screen.
     */
    public final void onClick(View view)
    {
        screen.finish();
    }
}
