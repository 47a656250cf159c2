/*
 * Loads the city's short-term forecast periods in the background, one per period button, then
 * stores them in the screen and starts the loads that depend on them. After storing the result it
 * starts the hourly load, and it starts the warnings load unless the screen has a ski report. It
 * rebuilds the period buttons when the first button's tag does not match the first period's type.
 * When no hourly row is selected, it shows detail for the checked period.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;

final class ShortTermLoadTask extends AsyncTask<Void, Void, ForecastDay[]> {

	ShortTermLoadTask(
			final ShortTermDetailScreen shortTermDetailScreen) {
		this.screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ForecastDay[] doInBackground(final Void... arg0) {
		ContentResolver resolver = screen.getContentResolver();
	    String[] projection = new String[] {
			"_id",
			"periodNumber",
			"periodType",
			"dtLocal",
			"weatherCode",
			"temperature",
			"feelsLike",
			"windDirection",
			"windSpeed",
			"windGustSpeed",
			"humidity",
			"pop",
			"rain",
			"snow",
			"rainRange",
			"snowRange",
	    };
		
		Uri baseUri = ContentUris.withAppendedId(
				ShortTermFxPeriodsContract.CONTENT_URI,
				screen.city.getId().intValue());
	    Cursor cursor = resolver.query(
	    		baseUri,
	    		projection,
	    		null,
	    		null,
	    		"periodNumber ASC");
	    int count = cursor.getCount();
	    int currentOffset = -1;

	    // One slot per period button; slot i takes the row whose periodNumber is i+1, so numbering
	    // is expected to start at 1.
	    ForecastDay[] currentCursorPeriods = new ForecastDay[screen.periodGroup.getChildCount()];
	    int periodCount = currentCursorPeriods.length;
	    for (int i = 0; i < periodCount; i++) {
	    	// The search resumes after the previous match. For example, with periods 1, 2 and 4,
	    	// slot 2 (wanting 3) finds no match and leaves currentOffset at period 2, so slot 3
	    	// still finds period 4.
	    	for (int j = currentOffset+1; j < count; j++) {
				if (cursor.moveToPosition(j)) {
				    ForecastDay p = ForecastDay.fromCursor(cursor);
				    if (p.getPeriodNumber().intValue() == i+1) {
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
	protected void onPostExecute(
			final ForecastDay[] result) {
		screen.hourForecasts = result;
		// Runs only after hourForecasts is set, because the hourly load takes its start time
		// from hourForecasts[0].
		new ShortTermHourlyLoadTask(screen, false).execute((Void)null);
		if (!screen.hasSkiReport()) {
			new ShortTermWarningsLoadTask(screen).execute((Void)null);
		}

		// ensure the displayed period type is consistent with the
		// short-term data.
		View firstRbView = screen.periodGroup.getChildAt(0);
		// A missing first period counts as Unknown.
		DayPeriod type = screen.hourForecasts[0] != null ? screen.hourForecasts[0].getPeriodType() : DayPeriod.Unknown;
		// Buttons are rebuilt when the first button has no tag or its tag differs from the type of
		// the first loaded period.
		if (firstRbView.getTag() == null || (DayPeriod) firstRbView.getTag() != type) {
			screen.updatePeriodButtons();
		}
		// with no hourly row selected, show detail for the presently checked period
		final int hrCount = screen.hourlyRowIds.length;
		boolean hasSelectedRow = false;
		for (int i = 0; i < hrCount; i++) {
			View childView = screen.findViewById(screen.hourlyRowIds[i]);
			if (childView.isSelected()) {
				hasSelectedRow = true;
				break;
			}
		}
		// When a row is selected its hourly detail is kept; the hourly load started above re-shows
		// it.
		if (!hasSelectedRow) {
			int rbCount = screen.periodGroup.getChildCount();
			for (int i = 0; i < rbCount; i++) {
				CompoundButton rb = (CompoundButton) screen.periodGroup.getChildAt(i);
				if (rb.isChecked()) {
					screen.showHourDetail(i);
					break;
				}
			}
		}
	}
	
}
