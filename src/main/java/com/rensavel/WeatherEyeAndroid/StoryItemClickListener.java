package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * The Class StoryItemClickListener. Click listener allowing detail screen for
 * specific item to be started.
 */
final class StoryItemClickListener implements OnItemClickListener {

    /**
     * Instantiates a new story item click listener.
     * 
     * @param listScreen
     *            the list screen
     */
    StoryItemClickListener(final TopStoryListScreen listScreen) {
        this.listScreen = listScreen;
    }

    /**
     * Start the story detail screen for the selected item.
     * 
     * @param arg0
     *            the parent
     * @param arg1
     *            the view
     * @param arg2
     *            the position
     * @param arg3
     *            the id
     */
    @Override
    public final void onItemClick(@SuppressWarnings("unused") final AdapterView<?> arg0,
            @SuppressWarnings("unused") final View arg1, final int arg2, @SuppressWarnings("unused") final long arg3) {
        final Intent detail = new Intent(listScreen, TopStoryDetailScreen.class);
        // The clicked position becomes the detail screen's starting story index, and the whole
        // list is passed so Next and Previous can move through it.
        detail.putExtra("CITY", listScreen.city);
        detail.putExtra("STORY_NUMBER", arg2);
        detail.putParcelableArrayListExtra("STORY_OBJECT", listScreen.stories);
        // Request code 0 brings the detail screen's RESULT_OK back to this screen.
        listScreen.startActivityForResult(detail, 0);
    }

    /** The list screen. */
    final TopStoryListScreen listScreen;
}
