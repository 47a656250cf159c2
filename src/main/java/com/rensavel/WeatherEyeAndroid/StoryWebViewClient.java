package com.rensavel.WeatherEyeAndroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class StoryWebViewClient. The WebViewClient subclass passes additional
 * story images into the loaded page.
 */
final class StoryWebViewClient extends WebViewClient {

    /**
     * Instantiates a new story web view client.
     * 
     * @param detailScreen
     *            the detail screen
     */
    StoryWebViewClient(final TopStoryDetailScreen detailScreen) {
        this.detailScreen = detailScreen;
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
     * java.lang.String)
     */
    /**
     * When the page is loaded, we are prepared to pass any additional image
     * URLs into the page for inserting, via the Javascript function
     * addOtherImages(). The method is called when the load is complete.
     * 
     * @param view
     *            the view
     * @param url
     *            the url
     */
    @Override
    public final void onPageFinished(final WebView view, @SuppressWarnings("unused") final String url) {
        // Only enclosures at indexes 2 and 3 go to the page. With three enclosures one image is
        // passed; with two or fewer, none.
        final ArrayList<ConfigEntry> urls = ((TopStory) detailScreen.stories.get(detailScreen.storyNumber)).getEnclosures();
        if (urls != null && urls.size() > 2) {
            final JSONArray list = new JSONArray();
            try {
                final JSONObject entry = new JSONObject();
                entry.put("url", urls.get(2).key);
                // The entry key is sent as the image URL and its value, cleaned first, as the
                // caption.
                entry.put("caption", TopStoryDetailScreen.cleanText(urls.get(2).value));
                list.put(entry);
                if (urls.size() > 3) {
                    final JSONObject entry2 = new JSONObject();
                    entry2.put("url", urls.get(3).key);
                    entry2.put("caption", TopStoryDetailScreen.cleanText(urls.get(3).value));
                    list.put(entry2);
                }
                // The JSON array is inlined as the argument of a javascript: URL, so the loaded
                // story page must define addOtherImages.
                view.loadUrl("javascript:addOtherImages(" + list.toString() + ")");
            } catch (final Exception e) {
                // A JSON failure skips the extra images; the page stays as it was loaded.
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.
     * WebView, java.lang.String)
     */
    /**
     * If we attempt to load a URL through the web view, do nothing with it.
     */
    @SuppressWarnings("unused")
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true tells the WebView the URL was handled here, so links never navigate away
        // from the story.
        return true;
    }

    /** The detail screen. */
    final TopStoryDetailScreen detailScreen;
}
