package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class PreviousStoryClickListener. Navigate to previous story within
 * detail screen.
 */
final class PreviousStoryClickListener implements OnClickListener {

    /**
     * Instantiates a new previous story click listener.
     * 
     * @param detailScreen
     *            the detail screen
     */
    PreviousStoryClickListener(final TopStoryDetailScreen detailScreen) {
        this.detailScreen = detailScreen;
    }

    /**
     * This structure allows the content (views) of the detail screen to be
     * updated in response to a click of the Previous story button.
     * 
     * @param arg0
     *            the clicked view
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View arg0) {
        // Step back with wrap-around: from index 0 the index becomes size-1. With five stories,
        // pressing Previous on story 0 shows story 4.
        detailScreen.storyNumber--;
        if (detailScreen.storyNumber < 0) {
            detailScreen.storyNumber = detailScreen.stories.size() - 1;
        }
        // The story page and the ad are both refreshed for the new index.
        detailScreen.loadStoryHtml();
        detailScreen.loadAd();
    }

    /** The detail screen. */
    final TopStoryDetailScreen detailScreen;
}
