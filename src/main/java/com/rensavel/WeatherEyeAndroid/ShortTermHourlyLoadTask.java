/*
 * Loads the city's hourly forecast rows on a background thread into a flat array with one slot per
 * period button per hourly row. Each slot holds the row whose local time is a set number of hours
 * after the first short-term period's start. On completion it stores the array in the screen,
 * refills the hourly rows for the checked period and re-shows detail for any selected row. When
 * the task is flagged as a refresh, it then asks the screen to load an ad.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;

final class ShortTermHourlyLoadTask extends AsyncTask<Void, Void, HourlyFxPeriod[]> {

	/**
	 * Set to true by content-change reloads; only then is loadAd called after the rows are shown.
	 */
	private boolean refresh;
	
	public ShortTermHourlyLoadTask(
			final ShortTermDetailScreen shortTermDetailScreen,
			final boolean refreshed) {
		screen = shortTermDetailScreen;
		refresh = refreshed;
	}
	
	private final ShortTermDetailScreen screen;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected HourlyFxPeriod[] doInBackground(final Void... params) {
		ContentResolver resolver = screen.getContentResolver();

	    String[] projection = new String[] {
			"_id",
			"periodNumber",
			"dtLocal",
			"weatherCode",
			"temperature",
			"feelsLike",
			"windDirection",
			"windSpeed",
			"windGustSpeed",
			"pop",
			"rain",
			"snow",
			"rainRange",
			"snowRange",
	    };
		
		Uri baseUri = ContentUris.withAppendedId(
				HourlyFxPeriodsContract.CONTENT_URI,
				screen.city.getId().intValue());
	    Cursor cursor = resolver.query(
	    		baseUri,
	    		projection,
	    		null,
	    		null,
	    		"periodNumber ASC");
	    int count = cursor.getCount();
	    int currentOffset = -1;

	    // Size example: 4 period buttons and 3 hourly rows give 12 slots; a slot with no matching
	    // row stays null.
	    HourlyFxPeriod[] currentCursorPeriods = new HourlyFxPeriod[screen.periodGroup.getChildCount() * screen.hourlyRowIds.length];
	    int periodCount = currentCursorPeriods.length;
	    // The start time stays 0 when the short-term periods are not loaded yet.
	    Long firstStartTime = 0l;
   		if (screen.hourForecasts != null && screen.hourForecasts[0] != null) {
   			firstStartTime = screen.hourForecasts[0].getStartTime();
   		}
	    for (int i = 0; i < periodCount; i++) {
		    // Slot i targets the start time plus i hours, e.g. slot 2 targets start + 7,200,000
		    // ms.
		    Long nextHourLocalTime = (firstStartTime != null ? firstStartTime : 0) + (3600 * 1000L * i);
	    	// The search resumes after the last match, so rows are used in periodNumber order and
	    	// each at most once; rows skipped before a match are never revisited by later slots.
	    	for (int j = currentOffset+1; j < count; j++) {
				if (cursor.moveToPosition(j)) {
				    HourlyFxPeriod p = HourlyFxPeriod.fromCursor(cursor);
				    if (p.dtLocalMatches(nextHourLocalTime)) {
					    currentCursorPeriods[i] = p;
					    currentOffset = j;
					    break;
				    }
				}
	    	}
	    }
	    cursor.close();

	    return currentCursorPeriods;
	}

	@Override
	protected void onPostExecute(final HourlyFxPeriod[] result) {
		screen.periodForecasts = result;

		// presently selected day period
		final int count = screen.periodGroup.getChildCount();
		// Only the first checked button is handled.
		for (int i = 0; i < count; ++i) {
			CompoundButton rb = (CompoundButton) screen.periodGroup.getChildAt(i);
			if (rb.isChecked()) {
				DayPeriod p = (DayPeriod)screen.periodGroup.getChildAt(i).getTag();
				screen.fillHourlyRows(i, p);

				final int hrCount = screen.hourlyRowIds.length;
				// Re-shows detail for a selected row so it reflects the new data, using the same
				// flat index of button i times the row count plus row j.
				for (int j = 0; j < hrCount; j++) {
					View childView = screen.findViewById(screen.hourlyRowIds[j]);
					if (childView.isSelected()) {
						screen.showPeriodDetail(i * hrCount + j, p);
						break;
					}
				}

				break;
			}
		}
		if (refresh) {
			screen.loadAd();
		}
	}
}
