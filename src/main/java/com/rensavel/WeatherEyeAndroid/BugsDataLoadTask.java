/*
 * Loads bug forecast periods for the screen's city off the UI thread and pairs each with the
 * long-term forecast day of the same calendar date. doInBackground first compares the bug data's
 * last update time with the bugsForecast data type's endTime in seconds. It loads bug periods only
 * while they are within that window, then matches them by day, month and year against long-term
 * periods. onPostExecute puts both arrays on the screen, refreshes the selected day, graph and
 * failure view, and clears screen.loadTask so another load may start.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.Calendar;

final class BugsDataLoadTask extends AsyncTask {

	final LongTermBugDetailScreen screen;

	/**
	 * Slot i of both arrays holds the long-term period and the bug period for the same date; slots
	 * without a match stay null.
	 */
	private LongTermPeriod[] periodBugs;
	private BugsFxPeriod[] dailyBugs;
	
	private BugsDataLoadTask(LongTermBugDetailScreen screen) {
		super();

		this.screen = screen;
	}

	/**
	 * The only non-private constructor; the byte argument is ignored.
	 */
	BugsDataLoadTask(LongTermBugDetailScreen screen, byte unused) {
		this(screen);
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object... args) {
		final ContentResolver resolver = screen.getContentResolver();
		
		final int dayCount = LongTermBugDetailScreen.dayIds.length;
		periodBugs = new LongTermPeriod[dayCount];
		dailyBugs = new BugsFxPeriod[dayCount];
		
		BugsFxPeriod[] dailyForecasts = null;
		for (int i = 0; i < dayCount; ++i) {
			periodBugs[i] = null;
			dailyBugs[i] = null;
		}
		
		// Check last update time first
		String[] projection = new String[] { "_id", "dtGMT" };
		Cursor updateCursor = resolver.query(
				ContentUris.withAppendedId(BugsFxContract.CONTENT_URI, 
				screen.city.getId().intValue()),
				projection, null, null, null);
		
		final int dtGmtIndex = updateCursor.getColumnIndex("dtGMT");
		// With no update row, the age equals the full epoch time in milliseconds, so the data
		// counts as older than the window below.
		long millisSinceUpdate = System.currentTimeMillis();
		if (updateCursor.moveToFirst()) {
			millisSinceUpdate -= updateCursor.getLong(dtGmtIndex);
		}
		updateCursor.close();
		
		// endTime is in seconds; for example, endTime 3600 gives 3,600,000 ms, so an update 90
		// minutes old (5,400,000 ms) is outside the window.
		final boolean outsideUpdateWindow = (millisSinceUpdate > (screen.adManager.findDataType(
			"bugsForecast").endTime.intValue() * 1000));
		// Bug data older than the feed's expiry is not shown
		if (outsideUpdateWindow == false) {
			projection = new String[] { "_id", "periodNumber", 
					"dtLocal", "species1Level",
					"species2Level", "species3Level" };
			Cursor dailyCursor = resolver.query(
				ContentUris.withAppendedId(BugsFxPeriodContract.BUGSFX_PERIOD_CONTENT_URI, 
				screen.city.getId().intValue()),
				projection, null, null, "periodNumber ASC");

			final int dailyCount = dailyCursor.getCount();
			if (dailyCursor.moveToFirst()) {
				// The array is built only when the cursor has rows; otherwise dailyForecasts stays
				// null and the pairing step is skipped.
				dailyForecasts = new BugsFxPeriod[dailyCount];
				for (int i = 0; i < dailyCount; ++i) {
					dailyForecasts[i] = BugsFxPeriod.fromCursor(dailyCursor);
					dailyCursor.moveToNext();
				}
			}
			dailyCursor.close();
		}
		else {
			// Stale data leaves dayPeriods null on the screen, which onPostExecute shows as the
			// failure view.
			dailyBugs = null;
		}

		// Pair the bug periods with the long term forecast days of the same date
		if (dailyForecasts != null) {
			projection = new String[] { "_id", "periodNumber",
				"dtLocal", "weatherCodeDay",
				"weatherCodeNight", "temperatureMin", 
				"temperatureMax", "feelsLike", 
				"sunlightHours", "windDirection", 
				"windSpeed", "popDay", 
				"popNight", "rain",
				"snow", "rainRange",
				"snowRange"
			};
			Cursor forecastCursor = resolver.query(
				ContentUris.withAppendedId(LongTermPeriodsContract.contentUri, 
				screen.city.getId().intValue()), projection, null, null, 
				"periodNumber ASC");

			final int count = forecastCursor.getCount();
            if (forecastCursor.moveToFirst()) {
				final LongTermPeriod[] allForecasts = new LongTermPeriod[count];
            	for (int i = 0; i < count; ++i) {
                    allForecasts[i] = LongTermPeriod.fromCursor(forecastCursor);
					forecastCursor.moveToNext();
            	}
				
				final int dailyCount = dailyForecasts.length;
				final Calendar localDate = Calendar.getInstance();
				final Calendar forecastDate = Calendar.getInstance();
				int settingIndex = 0;
				// For each bug period in periodNumber order, takes the first long-term period on
				// the same local day and fills the next free slot. For example, bug periods for
				// days 3, 4 and 6 of a month, with forecasts for days 3 to 7, fill slots 0 to 2
				// with days 3, 4 and 6 and leave later slots null.
				for (int i = 0; i < dailyCount; ++i) {
					localDate.setTimeInMillis(dailyForecasts[i].getLocalTime());
					for (int k = 0; k < count; ++k) {
						forecastDate.setTimeInMillis(allForecasts[k].getDtLocalMillis());
						if ((localDate.get(Calendar.DAY_OF_MONTH) == forecastDate.get(Calendar.DAY_OF_MONTH))
						    && (localDate.get(Calendar.MONTH) == forecastDate.get(Calendar.MONTH))
					 	    && (localDate.get(Calendar.YEAR) == forecastDate.get(Calendar.YEAR))) {
							// Match was found ... map the two arrays together
							if (settingIndex < dayCount) {
								periodBugs[settingIndex] = allForecasts[k];
								dailyBugs[settingIndex] = dailyForecasts[i];
								++settingIndex;
							}
							// Stops at the first match, so each bug period takes one forecast even
							// if several share its date.
							break;
						}
					}
				}
            }				
            forecastCursor.close();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Long-term periods go to dailyForecasts and bug periods go to dayPeriods.
		screen.dailyForecasts = periodBugs;
		screen.dayPeriods = dailyBugs;
		
		final int dayCount = LongTermBugDetailScreen.dayIds.length;
		// Shows the currently selected day view again, so its details reflect the new arrays.
		for (int i = 0; i < dayCount; ++i) {
			View day = screen.findViewById(LongTermBugDetailScreen.dayIds[i]);
			if ((day != null) && (day.isSelected())) {
				screen.showDayDetails(i);
				break;
			}
		}

		// Show on no-data the error view
		if (screen.dayPeriods == null) { // NO DATA
			// dayPeriods is null only when the bug data was stale; fresh data with no matching
			// days still hides this view.
			screen.findViewById(R.id.failed_layout).setVisibility(View.VISIBLE);
		}
		else { // DATA
			screen.findViewById(R.id.failed_layout).setVisibility(View.GONE);
		}

		screen.updateTemperatureGraph();
		
		// Switches to child 1 once the data is in place, unless it is already showing.
		if (screen.switcher.getDisplayedChild() != 1) {
			screen.switcher.setDisplayedChild(1);
		}		
		// Clearing loadTask lets BugsForecastObserver or LayoutInflateTask start another load.
		screen.loadTask = null;
	}
}
