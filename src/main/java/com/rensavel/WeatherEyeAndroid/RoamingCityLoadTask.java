/*
 * Reloads the option screen's roaming city state and city list off the main thread. onPreExecute
 * disables the roaming toggle and detaches its listener, and doInBackground reads the ROAMINGCITY
 * preference and the manual cities. onPostExecute sets the toggle, re-attaches the listener, and
 * refills the adapter. It then updates the header, footer, icons and apply button. Detaching the
 * listener first keeps setChecked from firing a toggle change while the state is restored.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

final class RoamingCityLoadTask extends AsyncTask
{

    City cities[];
    /**
     * -1 means no roaming city is set; the value stays -1 if the preference read throws.
     */
    int roamingCityId;
    final OptionScreen screen;

    RoamingCityLoadTask(OptionScreen screen)
    {
        super();
        this.screen = screen;
        cities = null;
        roamingCityId = -1;
    }

    /**
     * Delegates to the one-argument constructor; the byte argument is ignored.
     */
    RoamingCityLoadTask(OptionScreen screen, byte unused)
    {
        this(screen);
    }

    private Void loadRoamingCity()
    {
        try
        {
            roamingCityId = screen.prefs.getInt("ROAMINGCITY", -1);
            // If this call throws after the preference read, roamingCityId stays set but cities
            // stays null. onPostExecute then shows the roaming state with an empty list.
            cities = City.getCities(screen, CitySource.MANUAL, roamingCityId);
        }
        catch (Exception exception)
        {
            // Keep the defaults when loading fails.
        }
        return null;
    }

    protected final Object doInBackground(Object params[])
    {
        return loadRoamingCity();
    }

    protected final void onPostExecute(Object result)
    {
        ToggleButton toggle = screen.toggle;
        boolean checked;
        // Any stored id other than -1 turns the toggle on, including 0x80000000 and 0x80000001.
        if (roamingCityId != -1)
        {
            checked = true;
        } else
        {
            checked = false;
        }
        toggle.setChecked(checked);
        screen.toggle.setOnCheckedChangeListener(screen.toggleChangeListener);
        screen.toggle.setEnabled(true);
        screen.applyButton.setEnabled(true);
        // The adapter is cleared before it is refilled, so a repeated load never duplicates rows.
        screen.adapter.clear();
        if (cities != null)
        {
            City loaded[] = cities;
            int i = loaded.length;
            int j = 0;
            // Walks the loaded array. The selected city goes to the header with an icon for its
            // type instead of becoming a list row. Every other city is appended to the adapter in
            // array order.
            do
            {
                if (j >= i)
                {
                    break;
                }
                City city = loaded[j];
                if (city.isSelected())
                {
                    screen.headerView.setText(city.getCityName(screen.languageIndex));
                    screen.headerView.setTag(city);
                    // A location code outranks the type here too, and an unmatched type clears the
                    // background with resource 0.
                    if (city.hasLocationCode())
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(R.drawable.roaming_type_special);
                    } else
                    if (city.getCityType() == LocationType.CITY)
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(R.drawable.roaming_type_city);
                    } else
                    if (city.getCityType() == LocationType.PARK)
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(R.drawable.roaming_type_park);
                    } else
                    if (city.getCityType() == LocationType.AIRPORT)
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(R.drawable.roaming_type_airport);
                    } else
                    if (city.getCityType() == LocationType.SCHOOL)
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(R.drawable.roaming_type_school);
                    } else
                    {
                        ((ImageView)screen.findViewById(R.id.locationProgressImageView)).setBackgroundResource(0);
                    }
                } else
                {
                    screen.adapter.add(city);
                }
                j++;
            } while (true);
        }
        // With no roaming city, the header is blanked and the footer shows the network label.
        // Otherwise the footer is hidden, and the two special ids replace the header text with
        // fixed labels. Any other id keeps the selected city's name set above.
        if (roamingCityId == -1)
        {
            screen.headerView.setText("");
            screen.footerView.setText(R.string.enableNetworkLabel);
            screen.footerView.setVisibility(View.VISIBLE);
            ((ImageView)screen.findViewById(R.id.locationMeImageView)).setImageResource(R.drawable.pin_me_off);
            screen.toggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else
        {
            screen.footerView.setVisibility(View.GONE);
            if (roamingCityId == 0x80000000)
            {
                screen.headerView.setText(R.string.autoRoamingLabel);
            } else
            if (roamingCityId == 0x80000001)
            {
                screen.headerView.setText(R.string.roamingLocationUnknown);
            }
            ((ImageView)screen.findViewById(R.id.locationMeImageView)).setImageResource(R.drawable.pin_me_on);
        }
        ImageView imageview = (ImageView)screen.findViewById(R.id.addFavorite1ImageView);
        // The add-favorite icon is shown and accepts clicks only when this preference is true; a
        // missing key counts as false.
        if (screen.prefs.getBoolean("AddLocationScreenIsCanadianOrUs", false))
        {
            imageview.setVisibility(View.VISIBLE);
            imageview.setOnClickListener(screen.applyClickListener);
        } else
        {
            imageview.setVisibility(View.INVISIBLE);
        }
        screen.adapter.notifyDataSetChanged();
        Resources resources = screen.getResources();
        // Below 10 cities, the apply button and add icon use their normal drawables; at 10 or
        // more, both switch to error drawables. For example, 9 rows is normal and 10 is an error.
        if (screen.adapter.getCount() < 10)
        {
            screen.applyButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.apply_logo), null, null, null);
            screen.applyButton.setBackgroundResource(R.drawable.apply_button);
            imageview.setImageResource(R.drawable.add_city_logo_active);
        } else
        {
            screen.applyButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.apply_logo_error), null, null, null);
            screen.applyButton.setBackgroundResource(R.drawable.apply_button_error);
            imageview.setImageResource(R.drawable.add_city_logo_error);
        }
        // Dragging is unlocked only once the list has been rebuilt.
        screen.cityList.setDragLocked(false);
    }

    @Override
    protected final void onPreExecute()
    {
        screen.toggle.setEnabled(false);
        screen.toggle.setOnCheckedChangeListener(null);
        super.onPreExecute();
    }
}
