/*
 * Backs the option screen's reorderable city list with an array adapter over a shared list of City
 * objects. The drag list reports removals and moves by position, and these edit that list in
 * place. getView then renders each row in the list's current order. It reads the drag position and
 * remove-zone state from the screen's city list to restyle the row being dragged. Rows reuse
 * inflated views through a CityViewHolder stored as the view's tag.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class CityListAdapter extends ArrayAdapter
    implements SizeChangeListener, ItemRemoveListener
{
    final OptionScreen screen;
    private LayoutInflater inflater;
    /**
     * This is the same list object handed to the base adapter, so removing or moving an item here
     * changes what getItem returns.
     */
    private ArrayList cities;
    private Refreshable reorderListener;

    public CityListAdapter(OptionScreen screen, Context context, ArrayList cities)
    {
        super(context, R.layout.option_city_row, R.id.city_row_name, cities);
        this.screen = screen;
        this.cities = cities;
        inflater = (LayoutInflater)screen.getSystemService("layout_inflater");
    }

    @Override
    public final void onItemRemoved(int position)
    {
        // Out-of-range positions, including -1, are ignored rather than thrown on.
        if (position >= 0 && position < cities.size())
        {
            cities.remove(position);
            if (reorderListener != null)
            {
                Refreshable listener = reorderListener;
            }
        }
    }

    @Override
    public final void onItemMoved(int from, int to)
    {
        // The item is removed before it is inserted, so "to" indexes the shortened list. For
        // example, [A, B, C] with onItemMoved(0, 2) gives [B, C, A].
        if (from < cities.size())
        {
            City city = (City)cities.get(from);
            cities.remove(from);
            cities.add(to, city);
            if (reorderListener != null)
            {
                Refreshable listener = reorderListener;
            }
        }
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        CityViewHolder holder;
        int drawable;
        City city;
        LocationType locationType;
        city = (City)getItem(position);
        drawable = 0;
        locationType = city.getCityType();
        // The child views are inflated and cached only for a fresh row. A recycled row already
        // carries its holder as its tag, which saves repeated findViewById calls.
        if (view == null)
        {
            holder = new CityViewHolder();
            view = inflater.inflate(R.layout.option_city_row, null);
            holder.nameView = (TextView)view.findViewById(R.id.city_row_name);
            holder.nameView.setTypeface(screen.typeface);
            holder.subtitleView = (TextView)view.findViewById(R.id.city_row_subtitle);
            holder.subtitleView.setTypeface(screen.typeface);
            holder.detailView = (TextView)view.findViewById(R.id.city_row_detail);
            holder.detailView.setTypeface(screen.typeface);
            holder.iconView = (ImageView)view.findViewById(R.id.city_row_icon);
            view.setTag(holder);
        } else
        {
            holder = (CityViewHolder)view.getTag();
        }
        // The row under the drag gets a roaming background, or a solid tint while it sits in the
        // remove zone, and hides its detail line. Every other row restores the normal background
        // and shows the detail.
        if (screen.cityList.getDragPosition() == position)
        {
            if (screen.cityList.isInRemoveZone())
            {
                view.setBackgroundColor(0xe0441010);
            } else
            {
                view.setBackgroundResource(R.drawable.city_row_background_roaming);
            }
            holder.detailView.setVisibility(View.GONE);
        } else
        {
            view.setBackgroundResource(R.drawable.city_row_background);
            holder.detailView.setTextColor(screen.getResources().getColor(R.color.city_detail_text));
            holder.detailView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(city.getCityName(screen.languageIndex));
        String subtitle;
        subtitle = city.getFormattedPostalCode();
        // A null or empty postal code hides the subtitle, so the row collapses to the name.
        if (subtitle != null && subtitle.length() > 0)
        {
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else
        {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // A location code takes priority over the type, so such a city shows the special icon even
        // when its type is CITY.
        if (city.hasLocationCode())
        {
            drawable = R.drawable.city_type_special;
        } else
        if (locationType == LocationType.CITY)
        {
            drawable = R.drawable.city_type_city;
        } else
        if (locationType == LocationType.SCHOOL)
        {
            drawable = R.drawable.city_type_school;
        } else
        if (locationType == LocationType.PARK)
        {
            drawable = R.drawable.city_type_park;
        } else
        if (locationType == LocationType.AIRPORT)
        {
            drawable = R.drawable.city_type_airport;
        }
        if (drawable != 0)
        {
            holder.iconView.setImageResource(drawable);
        }
        return view;
    }
}
