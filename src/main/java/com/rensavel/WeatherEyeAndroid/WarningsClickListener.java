package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class WarningsClickListener implements OnClickListener {

	WarningsClickListener(
			final ShortTermDetailScreen shortTermDetailScreen) {
		screen = shortTermDetailScreen;
	}

	private final ShortTermDetailScreen screen;

	/**
	 * Open the warning list for this city, or the warning detail
	 * when there is a single warning.
	 * @param v		The View that was clicked.
	 */
	public final void onClick(final View v) {
		Intent i;
		// Clicks are ignored until a city is set.
		if (this.screen.city == null) {
			return;
		}
		// selectedPeriod holds the warning count from ShortTermWarningsLoadTask: more than one opens the
		// list, exactly one opens its detail.
		if (this.screen.selectedPeriod > 1) {
			i = new Intent(this.screen, WarningListScreen.class);
			i.putExtra("CITY", this.screen.city);
		}
		else if (this.screen.selectedPeriod > 0) {
			i = new Intent(this.screen, WarningDetailScreen.class);
			i.putExtra("CITY", this.screen.city);
			// A single warning is taken from the first non-null source, in the order alert, aw,
			// sw.
			if (this.screen.warnings != null) {
				i.putExtra("WARNING_TYPE", "alert");
				i.putExtra("WARNING_OBJECT", this.screen.warnings[0]);
			}
			else if (this.screen.rssWarnings != null) {
				i.putExtra("WARNING_TYPE", "aw");
				i.putExtra("WARNING_OBJECT", this.screen.rssWarnings[0]);
			}
			else {
				i.putExtra("WARNING_TYPE", "sw");
				i.putExtra("WARNING_OBJECT", this.screen.rssAlerts[0]);
			}
		}
		else {
			return;
		}
		this.screen.startActivityForResult(i, 0);
	}
}
