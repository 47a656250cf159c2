/*
 * Click handler that finishes its TopStoryDetailScreen on any click; the clicked view is ignored,
 * and the screen is fixed when the handler is built.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class TopStoryBackClickListener
    implements android.view.View.OnClickListener
{
    final TopStoryDetailScreen screen;

    TopStoryBackClickListener(TopStoryDetailScreen topstorydetailscreen)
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
