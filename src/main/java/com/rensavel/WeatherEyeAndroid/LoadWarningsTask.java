/*
 * Gathers every alert for the screen's city off the main thread and shows the total on the alerts
 * button. doInBackground reads unexpired warnings for the current language, the city's warning
 * content layers and two RSS warning sets. Results are kept in fields rather than returned, and
 * onPostExecute copies them to the screen and clears screen.refreshTask so an observer may start
 * another load.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

final class LoadWarningsTask extends AsyncTask {

	final LongTermDetailScreen screen;
	RSSWarning[] awWarnings;
	RSSWarning[] swWarnings;
	Warning[] warnings;
	/**
	 * Reset to zero in onPreExecute and summed from the three non-null arrays at the end of
	 * doInBackground.
	 */
	int alertCount;

	LoadWarningsTask(LongTermDetailScreen parent) {
		super();
		screen = parent;
	}

	protected Object doInBackground(Object... params) {

		ContentResolver contentResolver = screen.getContentResolver();

		ArrayList<ContentLayer> contentLayers = new ArrayList<ContentLayer>();

		final String[] columns = new String[] { "_id",
				"language",
				"source",
				"location",
				"n",
				"discussion",
				"warningId",
				"name",
				"message",
				"status",
				"type", "dtGmt",
				"expirationGmt" };

		final String selection = "language=? AND expirationGmt>?";

		Uri warningsUri = WarningsContract.contentUri;
		warningsUri = ContentUris.withAppendedId(warningsUri, screen.city
				.getId().intValue());

	
		// The language column is matched against the numeric languageIndex as text, and only rows
		// expiring after the current millisecond time are kept.
		String[] filters = new String[] { String.valueOf(screen.languageIndex), String.valueOf(System.currentTimeMillis()) };
		Cursor warningsCursor = contentResolver.query(warningsUri, columns, selection,
				filters, null);

		// An empty cursor leaves warnings null rather than a zero-length array, so it adds nothing
		// to alertCount.
		if (warningsCursor.moveToFirst()) {
			int warningsCount = warningsCursor.getCount();

			warnings = new Warning[warningsCount];
			for (int i = 0; i < warningsCount; ++i) {
				warnings[i] = Warning.fromCursor(warningsCursor);
				warningsCursor.moveToNext();
			}
		} else {
			warnings = null;
		}
		
		warningsCursor.close();

		String[] contentColumns = new String[] { "_id",
				"layerName",
				"contentCode" };

		Uri uri = ContentLayerTable.CONTENT_URI;
		uri = ContentUris.withAppendedId(uri, screen.city.getId()
				.intValue());

		// Only content layers named EC_WARNING are collected; both RSS loads below receive them.
		filters = new String[] { "EC_WARNING" };
		Cursor cursor = contentResolver.query(uri, contentColumns,
				"layerName=?", filters, null);

		if (cursor.moveToFirst()) {
			int contentCount = cursor.getCount();
			for (int i = 0; i < contentCount; ++i) {
				contentLayers.add(ContentLayer.fromCursor(cursor));
				cursor.moveToNext();
			}
		}

		cursor.close();

		Long awLastUpdate = screen.prefs.getLong("awTimestamp", 0);

		// RSS warnings are used only while fresh: with an endTime of 3600 the stored timestamp
		// must lie within 3,600,000 ms of now. A missing timestamp defaults to 0, so the set
		// counts as stale and stays null.
		if (System.currentTimeMillis() - awLastUpdate > (1000 * screen.formatter
				.findDataType("aw").endTime.intValue())) {
			awWarnings = null;
		} else {
			awWarnings = RSSWarning
					.loadWarnings("aw", contentLayers, screen);
		}

		Long swLastUpdate = screen.prefs.getLong("swTimestamp", 0);
		// Same freshness rule for the sw set, with its own timestamp and endTime.
		if (System.currentTimeMillis() - swLastUpdate > (1000 * screen.formatter
				.findDataType("sw").endTime.intValue())) {
			swWarnings = null;
		} else {
			swWarnings = RSSWarning
					.loadWarnings("sw", contentLayers, screen);
		}

		if (warnings != null) {
			alertCount += warnings.length;
		}

		if (awWarnings != null) {
			alertCount += awWarnings.length;
		}

		if (swWarnings != null) {
			alertCount += swWarnings.length;
		}
		
		return (null);
	}

	protected void onPostExecute(Object result) {			
		screen.warnings = warnings;
		screen.rssWarnings = awWarnings;
		screen.rssWarningsAlt = swWarnings;
		screen.pageIndex = alertCount;

		// The button shows the count only when at least one alert was found; otherwise GONE
		// removes it from the layout.
		if (screen.pageIndex > 0) {
			screen.findViewById(R.id.long_term_alerts_button)
					.setVisibility(View.VISIBLE);
			TextView textView = (TextView) screen
					.findViewById(R.id.long_term_alerts_number);
			textView.setText(String.valueOf(screen.pageIndex));
		} else {
			screen.findViewById(R.id.long_term_alerts_button).setVisibility(
					View.GONE);
		}
		screen.refreshTask = null;
	}


	@Override
	protected void onPreExecute() {
		alertCount = 0;
	}
	

}
