package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import util.text.html.format.TextFormatter;

/**
 * The Class StoryListAdapter. The adapter helps arrange the ListView with
 * photos and titles for each story.
 */
final class StoryListAdapter extends ArrayAdapter<TopStory> {

    /**
     * Instantiates a new story list adapter.
     * 
     * @param listScreen
     *            the list screen
     * @param context
     *            the context
     * @param list
     *            the list
     */
    public StoryListAdapter(final TopStoryListScreen listScreen, final Context context, final ArrayList<TopStory> list) {
        // The title id lets ArrayAdapter know where each row's text goes; getView below inflates
        // and fills its own rows anyway.
        super(context, com.rensavel.WeatherEyeAndroid.R.layout.story_item, com.rensavel.WeatherEyeAndroid.R.id.title,
                list);
        this.listScreen = listScreen;
        // The inflater is taken once from the list screen and reused for every new row.
        inflater = (LayoutInflater) listScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    /**
     * Gets the view corresponding to the content (typically a thumbnail and a
     * list of topics).
     * 
     * @param position
     *            the position
     * @param convertView
     *            the convert view
     * @param parent
     *            the parent
     * @return the view
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final TopStory story = getItem(position);
        StoryViewHolder holder;
        View view;

        // A new row gets its views looked up and its typeface set once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new StoryViewHolder();
            view = inflater.inflate(com.rensavel.WeatherEyeAndroid.R.layout.story_item, null);
            holder.titleView = (TextView) view.findViewById(com.rensavel.WeatherEyeAndroid.R.id.title);
            holder.titleView.setTypeface(listScreen.typeface);
            holder.subtitleView = (TextView) view.findViewById(com.rensavel.WeatherEyeAndroid.R.id.subtitle);
            holder.subtitleView.setTypeface(listScreen.typeface);
            holder.imageView = (ImageView) view.findViewById(com.rensavel.WeatherEyeAndroid.R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StoryViewHolder) view.getTag();
        }

        // Every field is set on each call, including to empty text, because a recycled row still
        // shows the previous story's values.
        if (story.getTitle() != null) {
            holder.titleView.setText(TextFormatter.format(story.getTitle()));
        } else {
            holder.titleView.setText("");
        }
        if (story.getIntoText() != null) {
            holder.subtitleView.setText(TextFormatter.format(story.getIntoText()));
        } else {
            holder.subtitleView.setText("");
        }
        // The thumbnail array may be null, shorter than the story list, or still have null slots
        // while images download. Each case shows the placeholder, which also clears a recycled
        // row's old image.
        if (listScreen.thumbnails == null || position >= listScreen.thumbnails.length
                || listScreen.thumbnails[position] == null) {
            holder.imageView.setImageBitmap(listScreen.placeholderImage);
        } else {
            holder.imageView.setImageBitmap(listScreen.thumbnails[position]);
        }

        return view;
    }

    /** The inflater. */
    private LayoutInflater inflater;

    /** The list screen. */
    final TopStoryListScreen listScreen;
}
