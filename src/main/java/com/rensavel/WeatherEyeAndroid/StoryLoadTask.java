package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class StoryLoadTask. The task which retrieves top stories and any
 * associated imagery.
 */
final class StoryLoadTask extends AsyncTask<Object, Integer, Object> {

    /**
     * Instantiates a new story load task.
     * 
     * @param listScreen
     *            the list screen
     */
    StoryLoadTask(final TopStoryListScreen listScreen) {
        this.listScreen = listScreen;
    }

    /**
     * Runs a separate task in the background to begin retrieving top story data
     * and any thumbnail images. It will then update the screen each time an
     * image is retrieved so that images are not all absent until they are all
     * retrieved.
     * 
     * @param params
     *            the params
     * @return the object
     */
    @Override
    protected final Object doInBackground(@SuppressWarnings("unused") final Object... params) {
        // Runs on a background thread. listScreen.city must be set, because its id selects the
        // content layers to query.
        final ContentResolver resolver = listScreen.getContentResolver();
        final DefaultHttpClient client = new DefaultHttpClient();

        final ArrayList<ContentLayer> layers = new ArrayList<ContentLayer>();
        final String[] projection = new String[] { "_id", "layerName", "contentCode" };
        final Uri queryUri = ContentUris.withAppendedId(ContentLayerTable.CONTENT_URI,
                listScreen.city.getId().intValue());
        // Only WEATHER_NEWS layers for that city are read.
        final Cursor cursor = resolver.query(queryUri, projection, "layerName=?",
                new String[] { "WEATHER_NEWS" }, null);
        // The loop reads exactly getCount rows, starting at the first one.
        if (cursor.moveToFirst()) {
            final int layerCount = cursor.getCount();
            for (int i = 0; i < layerCount; i++) {
                final ContentLayer layer = ContentLayer.fromCursor(cursor);
                layers.add(layer);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // stories may be null. storyCount then stays 0 and an empty thumbnail array is created.
        stories = TopStory.loadMatching(layers, listScreen);
        int storyCount = 0;
        if (stories != null) {
            storyCount = stories.length;
        }

        // set up to procure any images, but with a spot for each story
        // with which we would like to retrieve image data
        thumbnails = new Bitmap[storyCount];
        // Progress 0 hands the stories and the thumbnail array to the screen before any download,
        // so titles show while the images are still loading.
        publishProgress(Integer.valueOf(0));

        if (stories != null && thumbnails != null) {
            for (int i = 0; i < storyCount; i++) {
                if (thumbnails[i] == null) {
                    final ArrayList<ConfigEntry> urls = stories[i].getEnclosures();
                    final int urlCount = urls.size();
                    for (int j = 0; j < urlCount; j++) {
                        final ConfigEntry entry = urls.get(j);
                        // For each story only the first enclosure labelled image/ is tried; the
                        // break stops there whether or not the download succeeds.
                        if (entry.label.startsWith("image/")) {
                            final byte[] imageData = WeatherUtils
                                    .fetchBytes(entry.key, client);
                            Bitmap image = null;
                            if (imageData != null) {
                                image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                            }
                            if (image != null) {
                                // Scaled to a fixed 128x108 without filtering. The slot is written
                                // into the array the screen already holds, so progress 1 only
                                // needs a redraw.
                                thumbnails[i] = Bitmap.createScaledBitmap(image, 128, 108, false);
                                publishProgress(Integer.valueOf(1));
                            } else {
                                thumbnails[i] = null;
                            }
                            break;
                        }
                    }
                }
            }
        }

        client.getConnectionManager().shutdown();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    /**
     * Once loading has finished, refresh the list and remember the stored top
     * story timestamp.
     * 
     * @param result
     *            the result
     */
    @Override
    protected final void onPostExecute(@SuppressWarnings("unused") final Object result) {
        listScreen.storyAdapter.notifyDataSetChanged();
        // lastTimestamp comes from the topStoryTimestamp preference and is 0 when that preference
        // is absent.
        listScreen.lastTimestamp = listScreen.preferences.getLong("topStoryTimestamp", 0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    /**
     * Progress 0 fills the list with the loaded stories; progress 1 follows a
     * downloaded image and refreshes the list so the image is shown.
     * 
     * @param values
     *            the values
     */
    @Override
    protected final void onProgressUpdate(final Integer... values) {
        // Progress 0 replaces the screen's story list and thumbnails. Progress 1 only redraws,
        // because the new image is already in the shared array.
        switch (values[0]) {
            case 0:
                // The list is cleared even when stories is null, so a failed load leaves an empty
                // list and the previous thumbnails stay in place.
                listScreen.stories.clear();
                if (stories != null) {
                    listScreen.thumbnails = thumbnails;
                    for (final TopStory s : stories) {
                        listScreen.stories.add(s);
                    }
                }
                listScreen.storyAdapter.notifyDataSetChanged();
                break;
            case 1:
                listScreen.storyAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /** The stories. */
    TopStory[] stories;

    /** The thumbnails. */
    private Bitmap[] thumbnails;

    /** The list screen. */
    final TopStoryListScreen listScreen;
}
