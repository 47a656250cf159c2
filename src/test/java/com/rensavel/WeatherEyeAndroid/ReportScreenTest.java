/*
 * Drives ReportScreen through DetailAppRun. Each test starts a run on given report files, opens
 * the screen from the dashboard tile or from an overview report dot, and waits until the report is
 * shown with the expected type checked. Then it reads the displayed values by view id. reports()
 * supplies the one data set used by the data tests; the empty-data test passes empty strings for
 * every file. The usual sequence is open, then shown: wait for the overview's reports view, tap a
 * dot, then wait for the data view, the enabled type group and the right checked button. run is
 * closed after each test.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The health reports, opened from the app's start by the overview's report dots (CITY and
 * REPORT_TYPE) and the dashboard's reports tile, on Toronto's report data from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {
	/**
	 * One timestamp, taken when the class loads, fills every dtLocal and dtGMT, so all report
	 * parts refer to the same moment.
	 */
	private static final long NOW = System.currentTimeMillis();
	private DetailAppRun run;
	private ReportScreen screen;

	/** Toronto's reports: air quality 5 (3 and 8 ahead), UV 4 (7.6 at periods 8 to 11), two pollens, flu. */
	private static DetailAppRun reports() throws Exception {
		// The forecast header carries uvIndex 6. The loop adds periods 0 to 51, all with value 1
		// except period 9 at 7.6.
		StringBuilder uv = new StringBuilder("<uvfx dtLocal='" + NOW + "' uvIndex='6'/>");
		for (int i = 0; i < 52; i++)
			uv.append("<uvfxperiods periodNumber='" + i + "' uv_value='" + (i == 9 ? "7.6" : "1") + "'/>");
		// Arguments are file name and content pairs. The flu start date is seven days before NOW
		// (7 × 86400000 ms).
		return DetailAppRun.start("airQualityObservation.xml", "<aqobservations dtLocal='" + NOW + "' aqIndex='5'/>",
				"airQualityForecast.xml", "<aqfx dtLocal='" + NOW + "'/><aqfxperiods periodNumber='0' dtLocal='" + NOW
						+ "' aqIndex='3' dtGMT='" + NOW + "'/><aqfxperiods periodNumber='1' dtLocal='" + NOW
						+ "' aqIndex='8' dtGMT='" + NOW + "'/>",
				"uvObservation.xml", "<uvobservations dtLocal='" + NOW + "' uvIndex='4'/>",
				"uvForecast.xml", uv.toString(),
				"pollenForecast.xml", "<pollenfx dtLocal='" + NOW + "'/><pollenfxsources sourceNumber='0' sourceName='Betula'"
						+ " concentrationPerM3='5' level='1' sourceIndex='1'/><pollenfxsources sourceNumber='1' sourceName='Grass'"
						+ " concentrationPerM3='40' level='2' sourceIndex='2'/><sporefx dtLocal='" + NOW
						+ "' level='1' sporeName='Alternaria'/>",
				"fluReport.xml", "<flureports level='3' weekNumber='50' startDateLocal='" + (NOW - 7 * 86400000L)
						+ "' endDateLocal='" + NOW + "'/><flureportcounts overall='120' weekly='14' fluGroup='0' region='ON'/>"
						+ "<flureportcounts overall='900' weekly='80' fluGroup='0' region='Canada'/>");
	}

	@After
	public void tearDown() throws InterruptedException {
		// Every test assigns run as its first step, and closing it here ends that test's run.
		run.close();
	}

	/** Taps the overview's report dot (air quality 2131297056, UV 2131297060, pollen 2131297064). */
	private void open(int dot, ForecastType type) throws Exception {
		// The dot can only be looked up once the overview has built reportsView.
		DetailAppRun.waitFor(() -> run.overview.reportsView != null);
		screen = DetailAppRun.tap(run.overview, run.overview.reportsView.findViewById(dot));
		shown(type);
	}

	private void shown(ForecastType type) throws Exception {
		// All three must hold at once: child 1 of the switcher is displayed, the type group is
		// enabled, and the checked radio button's tag equals the requested ForecastType.
		DetailAppRun.waitFor(() -> screen.viewSwitcher.getDisplayedChild() == 1 && screen.reportTypeGroup.isEnabled()
				&& type == screen.reportTypeGroup.findViewById(screen.reportTypeGroup.getCheckedRadioButtonId()).getTag());
		// Repeats the last condition as an assertion, so a mismatch reports the expected and
		// actual types.
		assertEquals(type, screen.reportTypeGroup.findViewById(screen.reportTypeGroup.getCheckedRadioButtonId()).getTag());
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theDashboardTileShowsTheMessageForACityWithoutReportData() throws Exception {
		// Every report file is empty, so the screen has no report data for the city.
		run = DetailAppRun.start("airQualityObservation.xml", "", "airQualityForecast.xml", "", "uvObservation.xml", "",
				"uvForecast.xml", "", "pollenForecast.xml", "", "fluReport.xml", "");
		screen = DetailAppRun.open(run.dashboardTile(R.drawable.ic_report_16x16));
		DetailAppRun.waitFor(() -> screen.findViewById(R.id.text_messageTitle) != null);
		// Child 1 is displayed here too, carrying the no-data title instead of a report.
		assertEquals(1, screen.viewSwitcher.getDisplayedChild());
		assertEquals(screen.getString(R.string.report_no_data_title), text(R.id.text_messageTitle));
		// With no data, every report type button is disabled.
		for (int i = 0; i < screen.reportTypeGroup.getChildCount(); i++)
			assertFalse(screen.reportTypeGroup.getChildAt(i).isEnabled());
	}

	@Test
	public void airQualityShowsTheIndexItsBandAndTheForecastDetailsOnRequest() throws Exception {
		run = reports();
		// the dashboard's tile gives no report type: the first radio button is checked
		screen = DetailAppRun.open(run.dashboardTile(R.drawable.ic_report_16x16));
		shown(ForecastType.AirQuality);
		// 5 is the observed aqIndex; the forecast field checked below shows 8, the aqIndex of
		// period 1.
		assertEquals("5", text(2131296974));
		assertEquals(screen.getString(2131165389), text(2131296982));
		assertEquals("8", ((TextView) screen.findViewById(2131296995).findViewById(2131296272)).getText().toString());
		View details = screen.findViewById(2131297000);
		assertEquals(View.GONE, details.getVisibility());
		// The share button toggles the details between GONE and VISIBLE, so a second click brings
		// them back to GONE.
		screen.findViewById(R.id.share_button).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		screen.findViewById(R.id.share_button).performClick();
		assertEquals(View.GONE, details.getVisibility());
	}

	@Test
	public void uvShowsTheIndexAndAChartColumnsMaximumOnATap() throws Exception {
		run = reports();
		open(2131297060, ForecastType.UV);
		// 4 comes from the UV observation, and 6 from the forecast header's uvIndex.
		assertEquals("4", text(2131297094));
		assertEquals("6", text(2131297100));
		// the bars are drawn from the top of the first column's filler, above the hour
		assertEquals(0, screen.findViewById(UVChart.getColumnId(0)).findViewById(R.id.graph_column_filler).getTop());
		// column 2 holds the periods 8 to 11, whose highest value is 7.6
		screen.findViewById(UVChart.getColumnId(2)).performClick();
		// The 7.6 maximum is displayed as the whole number 8, and the tapped column is marked
		// selected.
		assertEquals("8", text(2131296683));
		assertTrue(screen.findViewById(UVChart.getColumnId(2)).isSelected());
	}

	@Test
	public void pollenShowsEachSourceWithItsConcentrationAndTheSpores() throws Exception {
		run = reports();
		open(2131297064, ForecastType.Pollen);
		LinearLayout sources = (LinearLayout) screen.findViewById(2131297071);
		// Two pollen sources give two rows; the spore is shown in its own field.
		assertEquals(2, sources.getChildCount());
		// the highest concentration first
		assertEquals("40", ((TextView) sources.getChildAt(0).findViewById(2131296967)).getText().toString());
		assertEquals("Alternaria", text(2131297079));
	}

	/** The flu report has no dot: its radio button (the fourth) shows it. */
	private void openFlu() throws Exception {
		// The screen is opened on Pollen, and clicking pollenReportRadio then switches it to Flu,
		// which shown() confirms.
		open(2131297064, ForecastType.Pollen);
		screen.findViewById(R.id.pollenReportRadio).performClick();
		shown(ForecastType.Flu);
	}

	@Test
	public void fluShowsTheActivityLevelAndTheRegionalAndNationalCounts() throws Exception {
		run = reports();
		openFlu();
		// Level 3 is shown as the localized activity text; 14 and 120 are the ON weekly and
		// overall counts, and 80 is the Canada weekly count.
		assertEquals(screen.getString(R.string.flu_activity_localized), text(2131297008));
		assertEquals("14", text(2131297018));
		assertEquals("120", text(2131297028));
		assertEquals("80", text(2131297040));
	}

	@Test
	public void newDataReloadsTheSectionAndConfirmOptionsAndCloseLeave() throws Exception {
		run = reports();
		openFlu();
		// the city's flu report is replaced in the provider, as the service does: the section reloads
		ContentValues report = new ContentValues();
		// The row is keyed by the city's id; the old row is deleted first and then the level 4 row
		// is inserted.
		report.put("_id", screen.city.getId());
		report.put("level", 4);
		report.put("dtGMT", System.currentTimeMillis());
		ContentResolver resolver = run.app.getContentResolver();
		resolver.delete(ContentUris.withAppendedId(FluReportContract.CONTENT_URI, screen.city.getId()), null, null);
		resolver.insert(FluReportContract.CONTENT_URI, report);
		// Level 4 must appear as the widespread text once the provider change reaches the screen.
		DetailAppRun.waitFor(() -> text(2131297008).equals(screen.getString(R.string.flu_activity_widespread)));
		assertEquals(screen.getString(R.string.flu_activity_widespread), text(2131297008));

		screen.findViewById(R.id.optionsButton).performClick();
		// The options button starts OptionScreen.
		assertEquals(OptionScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Confirm finishes the screen with RESULT_OK and returns the same city under CITY.
		screen.findViewById(R.id.confirmReportButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(screen.city.getId(), ((City) shadowOf(screen).getResultIntent().getParcelableExtra("CITY")).getId());
		assertTrue(screen.isFinishing());

		// A new screen is opened because the previous one is finishing; its close button must
		// finish it as well.
		open(2131297064, ForecastType.Pollen);
		screen.findViewById(R.id.closeButton).performClick();
		assertTrue(screen.isFinishing());
	}
}
