/*
 * Loads the hourly forecast periods of the screen's current city on a background thread and stores
 * them in screen.timeSteps. It queries a content provider with a fixed column list sorted by
 * period number and builds one HourlyFxPeriod per row; the post-execute and progress callbacks do
 * nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;

final class ForecastLoadTask extends AsyncTask {
	final MapScreen screen;

	private ForecastLoadTask(MapScreen mapscreen) {
		screen = mapscreen;
	}

	ForecastLoadTask(MapScreen mapscreen, byte marker) {
		this(mapscreen);
	}

	@Override
	public Object doInBackground(Object[] params) {
		ContentResolver contentresolver = screen.getContentResolver();
		String projection[] = { "_id", "periodNumber", "dtLocal", "weatherCode", "temperature", "feelsLike",
				"windDirection", "windSpeed", "windGustSpeed", "pop", "rain", "snow", "rainRange", "snowRange",
				"dtGMT" };
		// The city id is appended to the contract URI, and ordering by periodNumber makes
		// timeSteps index j hold the j-th period.
		Cursor cursor = contentresolver.query(
				ContentUris.withAppendedId(HourlyFxPeriodsContract.CONTENT_URI, screen.currentCity.getId().intValue()),
				projection, null, null, "periodNumber ASC");
		
		int count = cursor.getCount();
		cursor.moveToFirst();
		// The array is replaced as a whole and sized to the row count; with zero rows it becomes
		// empty and the loop does not run.
		screen.timeSteps = new HourlyFxPeriod[count];
		for (int j = 0; j < count; j++) {
			screen.timeSteps[j] = HourlyFxPeriod.fromCursor(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
	}

	@Override
	public void onProgressUpdate(Object values[]) {
	}
}
