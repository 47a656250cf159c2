/*
 * Loads the current warnings for the bug screen's city off the UI thread and publishes them with
 * their total count. doInBackground reads unexpired warnings in the screen's language and collects
 * EC_WARNING content layers. From those layers it loads aw and sw RSS warnings, each only when its
 * stored timestamp is within its data type's endTime window. onPostExecute copies the arrays onto
 * the screen, stores the count in selectedIndex, shows or hides the warning indicator, and clears
 * refreshTask.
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

final class WarningsLoadTask extends AsyncTask {

	final LongTermBugDetailScreen screen;

	/**
	 * The total across the alert, aw and sw sources; reset to 0 in onPreExecute before each run.
	 */
	int warningCount;
	Warning[] warnings;
	RSSWarning[] awWarnings;
	RSSWarning[] swWarnings;

	private WarningsLoadTask(LongTermBugDetailScreen screen) {
		super();
		
		this.screen = screen;
	}

	WarningsLoadTask(LongTermBugDetailScreen screen, byte unused) {
		this(screen);
	}
	
	@Override
	protected final void onPreExecute() {
		warningCount = 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(Object... args) {
		final ContentResolver resolver = screen.getContentResolver();

		ArrayList layers = new ArrayList();
		String[] projection = new String[] { "_id", "language", 
			"source", "location", "n", 
			"discussion", "warningId", "name", 
			"message", "status", "type",
			"dtGmt", "expirationGmt" };	
		Uri uri = ContentUris.withAppendedId(WarningsContract.contentUri, screen.city.getId().intValue());
		// Returns only rows whose expirationGmt is later than the current time in milliseconds, so
		// expired warnings are never counted.
		Cursor warningCursor = resolver.query(uri, projection, 
			"language=? AND expirationGmt>?", 
			new String[] { String.valueOf(screen.language), String.valueOf(System.currentTimeMillis()) }, null);
		
		if (warningCursor.moveToFirst()) {
			final int count = warningCursor.getCount();
			warnings = new Warning[count];
			for (int i = 0; i < count; ++i) {
				warnings[i] = Warning.fromCursor(warningCursor);
				warningCursor.moveToNext();
			}
		}
		else {
			warnings = null;
		}
		warningCursor.close();		
		
		projection = new String[] { "_id", "layerName",
			"contentCode" };	
		// Layers are filtered to EC_WARNING and passed to both RSS loads below.
		Cursor layerCursor = resolver.query(ContentUris.withAppendedId(
			ContentLayerTable.CONTENT_URI, screen.city.getId().intValue()), projection, 
			"layerName=?", new String[] { "EC_WARNING" }, null);

		if (layerCursor.moveToFirst()) {
			final int count = layerCursor.getCount();
			for (int i = 0; i < count; ++i) {
				layers.add(ContentLayer.fromCursor(layerCursor));
				layerCursor.moveToNext();
			}
		}
		layerCursor.close();

		// A missing timestamp defaults to 0, which makes the age the full epoch time, so the aw
		// set is dropped.
		Long timestamp = screen.prefs.getLong("awTimestamp", 0L);
		// endTime is in seconds; for example, with endTime 1800, a timestamp 40 minutes old
		// (2,400,000 ms) exceeds 1,800,000 ms and awWarnings becomes null.
		if ((System.currentTimeMillis() - timestamp) > screen.adManager.findDataType("aw").endTime.intValue() * 1000) {
			awWarnings = null;
		}
		else {
			awWarnings = RSSWarning.loadWarnings("aw", layers, screen);
		}

		timestamp = screen.prefs.getLong("swTimestamp", 0L);
		if ((System.currentTimeMillis() - timestamp) > screen.adManager.findDataType("sw").endTime.intValue() * 1000) {
			swWarnings = null;
		}
		else {
			swWarnings = RSSWarning.loadWarnings("sw", layers, screen);
		}

		// Null sources add nothing; for example, 2 alerts, no aw and 1 sw give a count of 3, which
		// BugWarningsClickListener treats as a list.
		if (warnings != null) {
			warningCount += warnings.length;
		}
		if (awWarnings != null) {
			warningCount += awWarnings.length;
		}
		if (swWarnings != null) {
			warningCount += swWarnings.length;
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		screen.warnings = warnings;
		screen.rssWarnings = awWarnings;
		screen.rssWarningsAlt = swWarnings;
		// selectedIndex holds the total warning count that BugWarningsClickListener branches on.
		screen.selectedIndex = warningCount;

		if (screen.selectedIndex > 0) {
			screen.findViewById(R.id.layout_warning_indicator).setVisibility(View.VISIBLE);
			final TextView warningCountView = (TextView) screen.findViewById(R.id.counter);
			warningCountView.setText(String.valueOf(screen.selectedIndex));
		}
		else {
			screen.findViewById(R.id.layout_warning_indicator).setVisibility(View.GONE);
		}
		// Clearing refreshTask lets WarningsObserver or LayoutInflateTask start another load.
		screen.refreshTask = null;
	}
}
