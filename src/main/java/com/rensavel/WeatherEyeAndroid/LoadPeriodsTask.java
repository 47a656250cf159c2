/*
 * Loads the long-term forecast periods of the screen's city off the main thread and hands them to
 * the screen. onPreExecute shows the switcher's first child, doInBackground queries the periods
 * and places them into slots by period number, and onPostExecute stores them in dailyForecasts,
 * rebinds the selected row's details, redraws the graph and shows the second child. It then clears
 * screen.loadTask so an observer or the inflate task may start another load.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

final class LoadPeriodsTask extends AsyncTask {

	final LongTermDetailScreen screen;

	LoadPeriodsTask(LongTermDetailScreen parent) {
		super();
		screen = parent;
	}

	protected Object doInBackground(Object... params) {
		ContentResolver contentResolver = screen.getContentResolver();

		final String[] projection = { 
				"_id",
				"periodNumber",
				"dtLocal",
				"weatherCodeDay",
				"weatherCodeNight",
				"temperatureMin",
				"temperatureMax",
				"feelsLike", 
				"sunlightHours",
				"windDirection",
				"windSpeed",
				"popDay",
				"popNight",
				"rain",
				"snow",
				"rainRange",
				"snowRange" };

		Uri uri = LongTermPeriodsContract.contentUri;
		uri = ContentUris.withAppendedId(uri,
				screen.city.getId().intValue());

		Cursor cursor = contentResolver.query(uri, projection, null, null, "periodNumber ASC");

		int count = cursor.getCount();

		// Match each row slot to the cursor entry whose period number is slot + 1
		int index = -1;
		int maxPeriods = LongTermDetailScreen.dayLayoutIds.length;
		LongTermPeriod[] periods = new LongTermPeriod[maxPeriods];
		// Example: rows with period numbers 1, 2 and 4 fill slots 0 and 1; slot 2 scans to the
		// end, finds no 3 and stays null; slot 3 resumes after row 1 and finds 4. The scan only
		// moves forward, so it relies on the ascending sort, and periods above dayLayoutIds.length
		// are never placed.
		for (int i = 0, len = periods.length; i < len; ++i) {
			for (int j = index + 1, maxIndex = count; j < maxIndex; ++j) {
				if (cursor.moveToPosition(j)) {
					LongTermPeriod p = LongTermPeriod.fromCursor(cursor);

					if (p.getPeriodNumber().intValue() == i + 1) {
						periods[i] = p;
						index = j;
						break;
					}
				}
			}
		}

		cursor.close();
		return (periods);
	}

	protected void onPostExecute(Object result) {
		LongTermPeriod[] periods = (LongTermPeriod[])result;
		screen.dailyForecasts = periods;
		
		int maxTextId = LongTermDetailScreen.dayLayoutIds.length;
		View detailsContent;
		for (int textIndex = 0; textIndex < maxTextId; ++textIndex) {
			detailsContent = screen.findViewById(LongTermDetailScreen.dayLayoutIds[textIndex]);
			if(detailsContent != null && detailsContent.isSelected()) {
				screen.bindDetailViews(textIndex);
				break;
			}			
		}
		
		screen.updateGraph();
		
		if(screen.viewSwitcher.getDisplayedChild() != 1)
			screen.viewSwitcher.setDisplayedChild(1);
		
		screen.loadTask = null;
	}

	@Override
	protected void onPreExecute() {
		// Child 0 is shown only once a second child exists, which LongTermDetailInflateTask adds.
		if(screen.viewSwitcher.getChildCount() > 1)
			screen.viewSwitcher.setDisplayedChild(0);
	}

	
}
