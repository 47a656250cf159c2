package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class NextStoryClickListener. Navigate to next story within detail screen.
 */
final class NextStoryClickListener implements OnClickListener {

    /**
     * Instantiates a new next story click listener.
     * 
     * @param detailScreen
     *            the detail screen
     */
    NextStoryClickListener(final TopStoryDetailScreen detailScreen) {
        this.detailScreen = detailScreen;
    }

    /**
     * This structure allows the content (views) of the detail screen to be
     * updated in response to a click of the Next story button.
     * 
     * @param arg0
     *            the clicked view
     * 
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View arg0) {
        // Advance with wrap-around: from the last story (index size-1) the index returns to 0, so
        // the button cycles through the list without end.
        detailScreen.storyNumber++;
        if (detailScreen.storyNumber >= detailScreen.stories.size()) {
            detailScreen.storyNumber = 0;
        }
        // The story page and the ad are both refreshed for the new index.
        detailScreen.loadStoryHtml();
        detailScreen.loadAd();
    }

    /** The detail screen. */
    final TopStoryDetailScreen detailScreen;
}
