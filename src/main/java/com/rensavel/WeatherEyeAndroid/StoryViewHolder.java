package com.rensavel.WeatherEyeAndroid;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Class StoryViewHolder. Maintains collection of views associated with the
 * list of headlines for each top story.
 */
final class StoryViewHolder {

    /** The title view. */
    public TextView titleView;
    
    /** The subtitle view. */
    public TextView subtitleView;
    
    /** The image view. */
    public ImageView imageView;
}
