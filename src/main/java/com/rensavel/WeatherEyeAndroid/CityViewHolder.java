/*
 * Caches the four child views of a city row so that recycled rows skip repeated lookups.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.ImageView;
import android.widget.TextView;

public final class CityViewHolder
{

    public TextView detailView;
    public ImageView iconView;
    public TextView nameView;
    public TextView subtitleView;

    public CityViewHolder()
    {
    }
}
