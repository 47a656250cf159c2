/*
 * Builds and shows a dialog listing the manually saved cities that are not yet on the chart
 * screen, plus a last entry for adding a new location. The filtered list and its size n go to
 * CityItemClickListener, and they line up with the dialog items, so index n marks the extra entry.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

/**
 * Location picker dialog
 *
 */
final class CityPickerClickListener implements OnClickListener {
	final ChartScreen screen;
	CityPickerClickListener(ChartScreen s) {
		screen = s;
	}
	@Override
	public final void onClick(View v) {
		final Context context = screen;
		final Resources res = context.getResources();

		final int astatus = screen.prefs.getInt("ROAMINGCITY", -1);
		// A null result is treated the same as an empty list in both loops below.
		final City[] cities = City.getCities(context, CitySource.MANUAL, astatus);
		final ArrayList rList = new ArrayList(((cities != null) ? cities.length : 0));
		
		int n, i;
		for (n = 0; n < ((cities != null) ? cities.length : 0); ++n) {
			if (screen.isCityAdded(cities[n]) == false) {
				rList.add(cities[n]);
			}
		}
		rList.trimToSize();
		i = n = rList.size();
		
		// One extra slot holds the new-location entry; for example, three cities not yet added
		// give four items, with the new-location entry at index 3.
		final CharSequence[] recentChoices = new CharSequence[n+1];
		for (; --i >= 0;) {
			// A city with a non-empty province code shows its province name in parentheses after
			// the city name.
			City city = (City) rList.get(i);
			recentChoices[i] = (city.getProvinceCode().length() > 0)
				? (city.getCityName(screen.language) + " (" + city.getProvinceName(screen.language) + ")")
				: city.getCityName(screen.language);
		}
		recentChoices[n] = res.getString(R.string.locationPickerNewDialogTitle);
		
		try {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(res.getString(R.string.locationPickerRecentChoiceDialogTitle));
		builder.setItems(recentChoices, new CityItemClickListener(this, n, rList));
		AlertDialog alert = builder.create();
		alert.show();
		} catch (Exception e) {
			// the dialog is simply not shown
		}
	}
}
