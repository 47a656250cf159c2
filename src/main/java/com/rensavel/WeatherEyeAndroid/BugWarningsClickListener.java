/*
 * Opens warnings for the bug screen's city when tapped, branching on selectedIndex, which
 * WarningsLoadTask sets to the total warning count. Above one it opens the warning list, exactly
 * one opens the detail screen for that warning, and zero does nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class BugWarningsClickListener implements OnClickListener {

	final LongTermBugDetailScreen screen;

	BugWarningsClickListener(LongTermBugDetailScreen screen) {
		this.screen = screen;
	}

	@SuppressWarnings("unchecked")
	public final void onClick(View view) {
		if (screen.city != null) {
			Intent intent;

			if (screen.selectedIndex > 1) {
				intent = new Intent(screen, WarningListScreen.class);
				intent.putExtra("CITY", screen.city);
			}
			else if (screen.selectedIndex > 0) {
				intent = new Intent(screen, WarningDetailScreen.class);
				intent.putExtra("CITY", screen.city);
				// With exactly one warning, the first non-null source supplies it, checked in the
				// order alert, aw, then rssWarningsAlt as sw.
				if (screen.warnings != null) {
					intent.putExtra("WARNING_TYPE", "alert");
					intent.putExtra("WARNING_OBJECT", screen.warnings[0]);
				}
                else if (screen.rssWarnings != null) {
					intent.putExtra("WARNING_TYPE", "aw");
					intent.putExtra("WARNING_OBJECT", screen.rssWarnings[0]);
				}
				else {
					intent.putExtra("WARNING_TYPE", "sw");
					intent.putExtra("WARNING_OBJECT", screen.rssWarningsAlt[0]);
				}
			}
			else {
				return;
			}

			screen.startActivityForResult(intent, 0);
		}
	}
}
