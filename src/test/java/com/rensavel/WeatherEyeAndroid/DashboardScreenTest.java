/*
 * Opens the dashboard for a saved Toronto city and checks that each grid cell opens the expected
 * screen or intent, along with the ad view at the top and the flags used when returning to the
 * overview. Server addresses come from the fixture's port, so the expected URLs are built from
 * run.port.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.ads.doubleclick.DfpAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard as the overview's refresh button opens it (extra CITY). */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreenTest extends StandInServerFixture {
	@Test
	public void gridOpensEachScreenAndTheProfilesTileWithoutSponsors() throws Exception {
		City toronto = saveCity("Toronto");
		DashboardScreen dashboard = Robolectric.buildActivity(DashboardScreen.class,
				new Intent(app, DashboardScreen.class).putExtra("CITY", toronto)).setup().get();
		GridView grid = dashboard.grid;
		ListAdapter adapter = grid.getAdapter();
		// The grid is read only after cell 4 reports view type 0, so the labels collected below
		// are filled in.
		DetailAppRun.waitFor(() -> adapter.getItemViewType(4) == 0);
		assertTrue(((ViewGroup) dashboard.findViewById(R.id.mainLayout)).getChildAt(0) instanceof DfpAdView);

		// each cell's label and what a tap on it opens; the two sponsor cells left empty open nothing
		String[] opened = new String[adapter.getCount()];
		for (int i = 0; i < opened.length; i++) {
			TextView label = (TextView) adapter.getView(i, null, grid).findViewById(R.id.icon_text);
			grid.performItemClick(label, i, adapter.getItemId(i));
			Intent next = shadowOf(dashboard).getNextStartedActivity();
			// Each cell is recorded as label:target, where the target is the started component's
			// short class name plus any WEBVIEW_URL, or for an implicit intent its action followed
			// by its data URI or the chooser's inner EXTRA_SUBJECT. A cell that starts nothing
			// leaves the part after the colon empty.
			opened[i] = label.getText() + ":" + (next == null ? "" : next.getComponent() != null ? next.getComponent().getShortClassName()
					+ (next.hasExtra("WEBVIEW_URL") ? " " + next.getStringExtra("WEBVIEW_URL") : "")
					: next.getAction() + " " + (next.getData() != null ? next.getData()
							: ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT)));
		}
		// Twelve cells are expected in this order; the last two are blank because they start
		// nothing.
		assertEquals("Trends:.ChartTrendScreen|Radar:.MapScreen|Hourly chart:.ChartScreen"
				+ "|Share:android.intent.action.CHOOSER WeatherEye forecast"
				+ "|WeatherEye:android.intent.action.VIEW http://localhost:" + run.port + "/links/weathereye_en.html"
				+ "|Overview:.WeatherOverviewScreen|Reports:.ReportScreen|Top stories:.TopStoryListScreen"
				+ "|Ski reports:.AddLocationScreen|Help:.WebviewScreen http://localhost:" + run.port + "/links/faq_en.html|:|:", String.join("|", opened));
		// the overview tile goes back to the overview below, closing what stands above it
		grid.performItemClick(null, 5, adapter.getItemId(5));
		assertTrue((shadowOf(dashboard).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The utility button is checked separately because it is not a grid cell.
		dashboard.findViewById(R.id.btnUtil).performClick();
		assertEquals(OptionScreen.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}
}
