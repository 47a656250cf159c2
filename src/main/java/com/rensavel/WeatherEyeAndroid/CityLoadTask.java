/*
 * Loads one City by id off the UI thread and merges it into the widget configuration's city list.
 * doInBackground only calls City.getCity with the stored context and id. onPostExecute then runs
 * on the UI thread, where it is safe to touch the adapter and list view. A found city either takes
 * slot 0 or is appended, the list redraws, and row 0 is checked when nothing is checked yet. A
 * null result leaves the list unchanged and swaps the adapter's empty message instead.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AdapterView;

final class CityLoadTask extends AsyncTask {
	final WeatherEyeWidgetConfigure configure;
	private Context context;
	private int cityId;

    public CityLoadTask(final WeatherEyeWidgetConfigure configure, final Context context, final int cityId) {
    	this.configure = configure;
        this.context = context;
        this.cityId = cityId;
    }

    @Override
    protected final Object doInBackground(final Object... args) {
    	return City.getCity(context, cityId);
    }

    protected final void onPostExecute(final Object o) {
        final City city = (City)o;

        if (city != null) {
            // Replace the roaming entry at the top, otherwise append the city
            final City roamingCity = configure.cityAdapter.getCount() > 0?
                                      (City)configure.cityAdapter.getItem(0) : null;
            if (roamingCity != null &&
                roamingCity.isSelected()) {
                configure.cities.set(0, city);
            } else {
                configure.cities.add(city);
            }

	        configure.cityAdapter.notifyDataSetChanged();

	        // City is selected by default, so check it if current selection is empty
	        if (configure.cityListView.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
	        	configure.cityListView.setItemChecked(0, true);
	        	configure.saveButton.setEnabled(true);
	        }
        } else {
        	// setEmptyMessage calls notifyDataSetChanged itself, so the placeholder row redraws
        	// with the new text and the title limit is rechecked.
        	configure.cityAdapter.setEmptyMessage(R.string.not_available);
        }
    }
}
