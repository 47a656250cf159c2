/*
 * Backs the widget configuration's city list with City rows. getView reuses rows through a
 * ViewHolder tag and draws each city in one of three styles: plain cities with a type icon,
 * location-code entries with their postal code, and selected entries with a pin. A selected entry
 * with id Integer.MIN_VALUE is a placeholder that shows the current empty message. Each
 * notifyDataSetChanged also recomputes, from the item count, whether the configure screen's title
 * view is enabled.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class WidgetCityListAdapter extends ArrayAdapter {
	final WeatherEyeWidgetConfigure configure;
	private LayoutInflater inflater;
	private int itemLayoutId;
	/**
	 * Starts as enableNetworkLabel and sets the placeholder row's text, colour, icon and enabled
	 * state.
	 */
	private int emptyMessageId;
    private Resources resources;
    
    public WidgetCityListAdapter(final WeatherEyeWidgetConfigure configure, Context context, final List data) {
        super(context, R.layout.widget_config_row, R.id.cityNameText, data);

        this.configure = configure;

        inflater = (LayoutInflater)configure.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayoutId = R.layout.widget_config_row;
        resources = context.getResources();
        emptyMessageId = R.string.enableNetworkLabel;
    }

    /**
     * Linear scan by id that skips null items and returns -1 when nothing matches. For example,
     * ids [MIN_VALUE, 42, 7] with cityId 7 give 2.
     */
    public final int findPositionByCityId(final int cityId) {
    	for (int i = 0, len = getCount(); i < len; i++) {
    		final City city = (City)getItem(i);
    		if (city != null) {
    			if (city.getId().intValue() == cityId) {
    				return i;
    			}
    		}
    	}

    	return -1;
    }

    /**
     * Only the placeholder row shows this message; the notify call redraws the rows and rechecks
     * the title limit.
     */
    public final void setEmptyMessage(int msgId) {
        emptyMessageId =  msgId;

        notifyDataSetChanged();
    }

    @Override
	public final View getView(final int position, final View itemView, final ViewGroup parent) {
        final City city = (City)getItem(position);
        final View listItemView = itemView == null? 
        		inflater.inflate(itemLayoutId, null) : itemView;
        final ViewHolder holder;

        // A new row gets its holder built, typefaces set and tag stored once; a recycled row reads
        // the holder back from its tag.
        if (itemView == null) {
        	holder = new ViewHolder();

            holder.checkedText = (CheckedTextView)listItemView.findViewById(R.id.cityNameText);
            holder.icon = (ImageView)listItemView.findViewById(R.id.cityItemIcon);
            holder.title = (TextView)listItemView.findViewById(R.id.itemTitleText);
            holder.title.setTypeface(configure.typeface);
            holder.subtitle = (TextView)listItemView.findViewById(R.id.itemSubtitleText);
            holder.subtitle.setTypeface(configure.typeface);

            listItemView.setTag(holder);
        } else {
        	holder = (ViewHolder)listItemView.getTag();
        }

        // Check mark and enabled state are reset on every bind because recycled rows carry state
        // from another position. The placeholder branch may disable the row again below.
        holder.checkedText.setChecked(configure.cityListView.getCheckedItemPosition() == position);
        listItemView.setEnabled(true);

        // A null item changes only the check mark and enabled state, leaving the recycled row's
        // texts and icon as they were.
        if (city != null) {
        	if (!city.isSelected()) {
        		// Entries with a location code show their formatted postal code as a subtitle,
        		// together with the special icon.
        		if (city.hasLocationCode()) {
                    holder.title.setText(city.getCityName(configure.language));
                    holder.title.setTextColor(resources.getColor(android.R.color.white));
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(city.getFormattedPostalCode());
        			holder.icon.setImageResource(R.drawable.city_type_special);
        		} else {
                    holder.title.setText(city.getCityName(configure.language));
                    holder.title.setTextColor(configure.getResources().getColor(android.R.color.white));
                    holder.subtitle.setVisibility(View.GONE);
                    // An unmatched city type clears the icon, so a recycled row does not keep
                    // another city's icon.
                    switch (city.getCityType()) {
                    case CITY:
                        holder.icon.setImageResource(R.drawable.city_type_city);
                        break;
                    case AIRPORT:
                        holder.icon.setImageResource(R.drawable.city_type_airport);
                        break;
                    case PARK:
                        holder.icon.setImageResource(R.drawable.city_type_park);
                        break;
                    case SCHOOL:
                        holder.icon.setImageResource(R.drawable.city_type_school);
                        break;
                    default:
                        holder.icon.setImageDrawable(null);
                        break;
        			}
        		} 
        	} else {
        		// The Integer.MIN_VALUE id marks the placeholder rather than a real city.
        		if (city.getId().intValue() != Integer.MIN_VALUE) {
                    holder.title.setText(city.getCityName(configure.language));
        			holder.title.setTextColor(resources.getColor(android.R.color.white));

        			holder.icon.setImageResource(R.drawable.pin_me_on);
        		} else {
        			// Placeholder entry: show the current empty message instead of a city
        			holder.title.setText(emptyMessageId);

        			// With enableNetworkLabel, the placeholder is gray, uses pin_me_off and stays
        			// enabled. With autoRoamingLabel or not_available, it is white with pin_me_on
        			// and disabled. Any other message gives white, pin_me_on and enabled.
        			holder.title.setTextColor(
        					resources.getColor(emptyMessageId == R.string.enableNetworkLabel? 
        					android.R.color.darker_gray : android.R.color.white));
        			holder.icon.setImageResource(emptyMessageId == R.string.enableNetworkLabel? 
	        			R.drawable.pin_me_off : R.drawable.pin_me_on);

        			listItemView.setEnabled(!(emptyMessageId == R.string.autoRoamingLabel ||
        					emptyMessageId == R.string.not_available));
        		}

        		// Both selected cases hide the subtitle so a recycled row drops any postal code.
        		holder.subtitle.setVisibility(View.GONE);
        	}
        }

        return listItemView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Worked limits: with a selected first item, the title stays enabled up to count 10 and
        // count 11 disables it. Without one, count 10 already disables it. An empty list counts as
        // below 10.
        final int count = getCount();
        final City city = count > 0? (City)getItem(0) 
                : null;
        // A roaming entry at the top allows one more item
        configure.titleView.setEnabled(city != null?
                                       (count < ((city.isSelected())? 
                                                 11 : 10)) : 
                                                         (count < 10));
    }
}
