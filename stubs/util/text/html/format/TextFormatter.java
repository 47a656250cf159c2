// Stand-in for the feed-text helper library that the story and warning screens import (no registry
// serves it): it hands the work to Android's own HTML decoding, turning markup and entities in a
// feed string into plain text.
package util.text.html.format;

import android.text.Html;

public final class TextFormatter {
	private TextFormatter() {
	}

	public static String format(String text) {
		return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
	}
}
