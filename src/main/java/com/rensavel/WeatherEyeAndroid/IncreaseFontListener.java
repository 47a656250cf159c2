/*
 * Click handler that calls the loaded page's increaseFontSize() JavaScript function in the story
 * detail screen's web view, through a javascript: URL.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class IncreaseFontListener
    implements android.view.View.OnClickListener
{

    final TopStoryDetailScreen screen;

    IncreaseFontListener(TopStoryDetailScreen topstorydetailscreen)
    {
        super();
        screen = topstorydetailscreen;
    }

    public final void onClick(View view)
    {
        String s = "javascript:increaseFontSize()";
        screen.storyWebView.loadUrl(s);
    }
}
