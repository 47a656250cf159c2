package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The Class ListOptionsClickListener. Issues a call to start the Option Screen
 * when the Options menu is clicked.
 */
final class ListOptionsClickListener implements OnClickListener {

    /**
     * Instantiates a new list options click listener.
     * 
     * @param listScreen
     *            the list screen
     */
    ListOptionsClickListener(final TopStoryListScreen listScreen) {
        this.listScreen = listScreen;
    }

    /**
     * Start the option screen.
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public final void onClick(@SuppressWarnings("unused") final View v) {
        // The list screen is not finished, so leaving the options screen returns to the story
        // list.
        final Intent optionScreen = new Intent(listScreen, OptionScreen.class);
        listScreen.startActivity(optionScreen);
    }

    /** The list screen. */
    final TopStoryListScreen listScreen;
}
