/*
 * Starts DetailAppRun on Toronto's observation and walks the screens reached from its overview.
 * The observation gives Toronto EC_WARNING and WEATHER_NEWS content layers for caon-toronto and
 * one active wind warning. Each test uses try-with-resources, so the run is closed even when an
 * assertion fails. Each screen is fetched with OptionsAndAddLocationTest.open after the click that
 * starts it. Page content is checked through Robolectric's ShadowWebView, either as the data last
 * loaded with a base URL or as the last loaded URL.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Top stories, warnings and the web view, reached from the overview of the first run's city (Toronto). */
@RunWith(RobolectricTestRunner.class)
public class StoriesWarningsWebviewTest {

	/** Toronto's observation with the content layers that place it in the feeds, and a warning of its own. */
	static final String OBSERVATION = "<observations dtLocal='1797422400000' weatherCode='SCT' temperature='-3' nameEn='Toronto' nameFr='Toronto'/>"
			+ "<contentlayers layerName='EC_WARNING' contentCode='caon-toronto'/>"
			+ "<contentlayers layerName='WEATHER_NEWS' contentCode='caon-toronto'/>"
			+ "<warnings language='1' source='EC' location='Toronto' n='1' warningId='w1' name='Wind warning' message='Gusts to 90 km/h.'"
			+ " discussion='Tonight.' status='active' type='1' dtGmt='0' expirationGmt='" + (System.currentTimeMillis() + 86400000L) + "'/>";

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL, which is how the detail screens here
	 * show their pages.
	 */
	private static String page(ShadowWebView web) {
		return web.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void topStoriesOfTheCityOpenedInTurnWithTextSize() throws Exception {
		// the feed file goes next to the sample's feeds (two stories for Ontario, one for Quebec)
		String stories = "<item><id value='1'/><story_date date='2026/12/16'/><title>Cold snap</title><location>caon</location></item>"
				+ "<item><id value='2'/><story_date date='2026/12/16'/><title>Quebec snow</title><location>caqc</location></item>"
				+ "<item><id value='3'/><story_date date='2026/12/15'/><title>Lake squalls</title><location>caon</location></item>";
		// Only the two caon items match Toronto's WEATHER_NEWS layer, so the list ends up with two
		// stories and Quebec snow is left out.
		try (DetailAppRun run = DetailAppRun.start("observation.xml", OBSERVATION, "../../feeds/topStory.xml", stories)) {
			run.overview.findViewById(R.id.refresh_button).performClick();
			DashboardScreen dashboard = OptionsAndAddLocationTest.open(DashboardScreen.class);
			// Position 2, with the top story icon as id, opens the story list.
			dashboard.grid.performItemClick(null, 2, R.drawable.ic_top_story_16x16);
			TopStoryListScreen list = OptionsAndAddLocationTest.open(TopStoryListScreen.class);
			DetailAppRun.waitFor(() -> list.stories.size() == 2);
			// The story with the earlier story_date sits at position 1.
			assertEquals("Lake squalls", ((TopStory) list.stories.get(1)).getTitle());

			((ListView) list.findViewById(2131297233)).performItemClick(null, 1, 1);
			TopStoryDetailScreen detail = OptionsAndAddLocationTest.open(TopStoryDetailScreen.class);
			ShadowWebView web = shadowOf(detail.storyWebView);
			assertTrue(page(web).contains("Lake squalls"));
			// The first button moves to the other story (Cold snap), the second moves back, and
			// the third calls the page's increaseFontSize through a javascript: URL.
			detail.findViewById(R.id.favoriteoptionschanged).performClick();
			assertTrue(page(web).contains("Cold snap"));
			detail.findViewById(R.id.favoritemylocation).performClick();
			assertTrue(page(web).contains("Lake squalls"));
			detail.findViewById(R.id.favoritewarningalertschanged).performClick();
			assertEquals("javascript:increaseFontSize()", web.getLastLoadedUrl());
		}
	}

	@Test
	public void warningsOfTheCityFromProviderAndFeedsOpenedWithTheirStyle() throws Exception {
		try (DetailAppRun run = DetailAppRun.start("observation.xml", OBSERVATION)) {
			// Both the overview's warning list and its alert warnings must be loaded before the
			// click.
			DetailAppRun.waitFor(() -> run.overview.warningList != null && run.overview.alertWarnings != null);
			// The listener is invoked directly with a null view.
			run.overview.warningsClickListener.onClick(null);
			WarningListScreen list = OptionsAndAddLocationTest.open(WarningListScreen.class);
			// Two entries: the observation's own warning first and the aw feed item second.
			DetailAppRun.waitFor(() -> list.warnings.size() == 2);
			assertEquals("aw", ((WarningListItem) list.warnings.get(1)).type);

			((ListView) list.findViewById(R.id.warning_list)).performItemClick(null, 0, 0);
			WarningDetailScreen detail = OptionsAndAddLocationTest.open(WarningDetailScreen.class);
			String page = page(shadowOf(detail.webView));
			// The page must hold the warning's name and the EC style sheet, matching the warning's
			// source EC.
			assertTrue(page, page.contains("Wind warning") && page.contains("alerts_style_ec.css"));
		}
	}

	@Test
	public void faqPageWithBackForwardAndClose() throws Exception {
		// With no file pairs, the run uses the sample data unchanged.
		try (DetailAppRun run = DetailAppRun.start()) {
			run.overview.findViewById(R.id.refresh_button).performClick();
			DashboardScreen dashboard = OptionsAndAddLocationTest.open(DashboardScreen.class);
			// Position 7, with the health icon as id, opens the web view on the FAQ page.
			dashboard.grid.performItemClick(null, 7, R.drawable.ic_health_16x16);
			WebviewScreen screen = OptionsAndAddLocationTest.open(WebviewScreen.class);
			ShadowWebView web = shadowOf(screen.webView);
			String faq = web.getLastLoadedUrl();
			assertTrue(faq, faq.contains("/links/faq_en.html"));
			// Calling onPageFinished lets the screen update its buttons; with no history, back
			// stays disabled.
			web.getWebViewClient().onPageFinished(screen.webView, faq);
			assertFalse(screen.backButton.isEnabled());
			// Once canGoBack is true, the back click reaches goBack, which is counted once.
			web.setCanGoBack(true);
			screen.backButton.performClick();
			assertEquals(1, web.getGoBackInvocations());
			// nothing ahead: the forward button turns itself off
			screen.forwardButton.performClick();
			assertFalse(screen.forwardButton.isEnabled());
			// The button with id refreshbutton is labelled Close on this screen and finishes it.
			Button close = screen.findViewById(R.id.refreshbutton);
			assertEquals("Close", close.getText().toString());
			close.performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
