/*
 * Handles a choice in the city picker list: an index below listSize adds that city to the chart
 * screen, and the extra last entry opens the add-location screen to pick a comparison city.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import java.util.ArrayList;

final class CityItemClickListener implements OnClickListener {
	final CityPickerClickListener owner;
	private final int listSize;
	private final ArrayList cities;
	CityItemClickListener(CityPickerClickListener o, int n, ArrayList c) {
		owner = o;
		listSize = n;
		cities = c;
	}
	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// Nothing happens once the screen already holds two or more cities.
		if (owner.screen.cities.size() >= 2) {
			return;
		}
		if (index >= listSize) {
			final Intent locIntent = new Intent(owner.screen, AddLocationScreen.class);
			locIntent.putExtra("COMPARE_LOCATION", true);
			owner.screen.startActivityForResult(locIntent, 0);
		} else {
			owner.screen.addCity((City) cities.get(index));
		}
	}
}
