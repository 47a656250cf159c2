/*
 * Gathers the city's warnings in the background from three sources. One is stored warnings in the
 * screen's language that have not expired; the others are the aw and sw RSS feeds, read only while
 * their stored timestamps are within the configured expiry. The city's EC_WARNING content layers
 * are loaded first and passed to both feed loads. The three lists go to warnings, rssWarnings and
 * rssAlerts, and their summed count goes to selectedPeriod, which drives the warnings indicator
 * and the warnings click handling.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ShortTermWarningsLoadTask extends AsyncTask<Void, Void, Object> {

	ShortTermWarningsLoadTask(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;
	/**
	 * Reset to zero before each run, summed in doInBackground and read in onPostExecute.
	 */
	int warningCount;
	Warning[] warnings;
	RSSWarning[] awWarnings;
	RSSWarning[] swWarnings;

	@Override
	protected final void onPreExecute() {
		warningCount = 0;
	}

	@Override
	protected final Object doInBackground(final Void... params) {
		ContentResolver resolver = screen.getContentResolver();
		
		ArrayList<ContentLayer> contentLayer = new ArrayList<ContentLayer>();

		String[] projection = new String[] {
				"_id",
				"language",
				"source",
				"location",
				"n",
				"discussion",
				"warningId",
				"name",
				"message",
				"status",
				"type",
				"dtGmt",
				"expirationGmt",
		};
		// Matches only rows for the screen's language index whose expiry is later than now; both
		// values are passed as strings.
		String select = "language=? AND expirationGmt>?";
		String[] args = new String[] {
				String.valueOf(this.screen.localeIndex),
				String.valueOf(System.currentTimeMillis()),
		};
		Cursor cursor = resolver.query(
				ContentUris.withAppendedId(
						WarningsContract.contentUri,
						this.screen.city.getId().intValue()),
						projection,
						select,
						args,
						null);

		// An empty result leaves warnings null rather than an empty array, and the count and click
		// handling treat null as no warnings.
		if (cursor.moveToFirst()) {
			int count = cursor.getCount();
			warnings = new Warning[count];
			for (int i = 0; i < count; i++) {
				warnings[i] = Warning.fromCursor(cursor);
				cursor.moveToNext();
			}
		}
		else {
			warnings = null;
		}
		cursor.close();
		
		// content layers for EC warnings
		String[] contentProjection = new String[] {
				"_id",
				"layerName",
				"contentCode"
		};
		String contentSelect = "layerName=?";
		String[] contentArgs = new String[] { "EC_WARNING" };
		Cursor contentCursor = resolver.query(
				ContentUris.withAppendedId(
						ContentLayerTable.CONTENT_URI,
						this.screen.city.getId().intValue()),
						contentProjection,
						contentSelect,
						contentArgs,
						null);
		
		// Collects every EC_WARNING layer row; an empty cursor leaves the list empty.
		if(contentCursor.moveToFirst())
		{
			int count = contentCursor.getCount();
			for (int i=0; i < count; i++)
			{
				ContentLayer warnings = ContentLayer.fromCursor(contentCursor);
				contentLayer.add(warnings);
				contentCursor.moveToNext();
			}
		}
		
		contentCursor.close();
		
		// A feed older than its expiry counts as absent, e.g. endTime 900 drops data older
		// than 900,000 ms; a stored timestamp of 0 is always expired.
		Long awTimestamp = this.screen.preferences.getLong("awTimestamp", 0L);
		if (System.currentTimeMillis() - awTimestamp > (1000 * this.screen.adConfig.findDataType("aw").endTime.intValue())) {
			awWarnings = null;
		}
		else {
			awWarnings = RSSWarning.loadWarnings("aw",contentLayer, this.screen);
		}

		// The sw feed follows the same freshness rule, using its own timestamp and endTime.
		Long swTimestamp = this.screen.preferences.getLong("swTimestamp", 0L);
		if (System.currentTimeMillis() - swTimestamp > (1000 * this.screen.adConfig.findDataType("sw").endTime.intValue())) {
			swWarnings = null;
		}
		else {
			swWarnings = RSSWarning.loadWarnings("sw",contentLayer, this.screen);
		}

		// A null source adds nothing, so the count is 0 when all three are absent.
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
	protected final void onPostExecute(final Object result) {
		screen.warnings = warnings;
		screen.rssWarnings = awWarnings;
		screen.rssAlerts = swWarnings;

		// selectedPeriod receives the warning count. A count of 0 hides the warnings text; any
		// other count is displayed, e.g. 2 stored warnings plus 1 aw warning show 3.
		screen.selectedPeriod = warningCount;
		if (screen.selectedPeriod > 0) {
			screen.findViewById(R.id.warningsText).setVisibility(View.VISIBLE);
			TextView txtWarningsNumber = (TextView) screen.findViewById(R.id.warningsNumber);
			txtWarningsNumber.setText(String.valueOf(screen.selectedPeriod));
		}
		else {
			screen.findViewById(R.id.warningsText).setVisibility(View.GONE);
		}
	}
}
