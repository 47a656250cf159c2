package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The RSS (aw, sw) warnings as ShortTermDetailScreen's inner load task asks for them. No table holds
 * them: RSSWarning.loadWarnings reads them from the aw.xml and sw.xml feed files named by the city's
 * EC_WARNING content layers (see ShortTermWarningsLoadTask, which the screen uses to load them). So the URI
 * is the content layers', and createFromCursor, having no Context to open those files, adds nothing.
 */
public final class RSSWarningsContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/contentlayers");

	public static void createFromCursor(Cursor cursor, List<Warning> warnings, List<RSSWarning> rssWarnings,
			List<RSSWarning> rssAlerts) {
	}
}
