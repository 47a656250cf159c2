/*
 * In the background, when the network is up, calls CityTable.updateCityAdInfo for each manual city
 * that is not selected, stopping at the first failure. A true result, which also covers the case
 * of no such cities, stores the current time in the MY_LOCATIONS preferences. hasNeverUpdated
 * checks whether that time was ever stored.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;

public final class LocationDataUpdateTask extends AsyncTask {

	private Context context;
	private SharedPreferences localData;

	public LocationDataUpdateTask(Context context) {
		this.context = context;
		localData = context.getSharedPreferences(context.getResources()
				.getString(R.string.MY_LOCATIONS_PREFERENCES),
				android.content.Context.MODE_PRIVATE);
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		boolean retVal = WeatherUtils.isNetworkAvailable(context);
		if (retVal) {
			// -1 stands for no stored roaming city and is passed on to City.getCities as is.
			int roamingCityId = localData.getInt("ROAMINGCITY", -1);
			City[] cities = City
					.getCities(context, CitySource.MANUAL, roamingCityId);
			if (cities != null && cities.length > 0) {
				ArrayList<City> filteredCities = new ArrayList<City>();
				for (City city : cities) {
					if (city != null && !city.isSelected()) {
						filteredCities.add(city);
					}
				}

				for (City city : filteredCities) {
					if (city != null) {
						if (retVal) {
							// no further cities are updated after the first failure
							boolean success = CityTable
									.updateCityAdInfo(
											context, city);

							retVal = success && retVal;
						}
					}
				}
			}
		}

		return retVal;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// doInBackground always returns a Boolean, so this cast holds.
		boolean isSuccess = (Boolean) result;

		if (isSuccess) {
			SharedPreferences.Editor ed = localData.edit();
			ed.putLong("LOCATIONDATA_LASTUPDATE_TIMESTAMP",
					System.currentTimeMillis());

			ed.commit();
		}
	}

	public static boolean hasNeverUpdated(Context context) {
		SharedPreferences localData = context.getSharedPreferences(context
				.getResources().getString(R.string.MY_LOCATIONS_PREFERENCES),
				android.content.Context.MODE_PRIVATE);
		long timestamp = localData.getLong("LOCATIONDATA_LASTUPDATE_TIMESTAMP",
				Long.MIN_VALUE);

		// Long.MIN_VALUE is the default returned only when the key was never written.
		return timestamp == Long.MIN_VALUE;
	}
}
