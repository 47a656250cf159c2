/*
 * Click handler that calls the loaded page's decreaseFontSize() JavaScript function in the story
 * detail screen's web view, through a javascript: URL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class DecreaseFontListener
    implements android.view.View.OnClickListener
{

    final TopStoryDetailScreen screen;

    DecreaseFontListener(TopStoryDetailScreen topstorydetailscreen)
    {
        super();
        screen = topstorydetailscreen;
    }

    public final void onClick(View view)
    {
        String s = "javascript:decreaseFontSize()";
        screen.storyWebView.loadUrl(s);
    }
}
