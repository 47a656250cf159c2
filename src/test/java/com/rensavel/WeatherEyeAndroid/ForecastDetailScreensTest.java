/*
 * Drives the three forecast detail screens under Robolectric. Each test builds XML period records,
 * starts the app on them through DetailAppRun, and invokes one of the overview's click listeners
 * to open a screen. It then waits for that screen's loaded data and checks shown text and icons
 * before and after taps on rows and on a Day/Night toggle. Every timestamp is DAY plus whole
 * hours, so each record's position follows from its loop index.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The short-term, long-term and insect forecast detail screens, opened from the overview's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ForecastDetailScreensTest {

	/**
	 * DAY is a base time in epoch milliseconds and HOUR is one hour in milliseconds; every dtLocal
	 * below is DAY plus a whole number of hours.
	 */
	static final long DAY = 1797379200000L, HOUR = 3600000L;

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int icon(Activity screen, int id) {
		// The shadow of the drawable gives the resource id it was created from, so icons are
		// compared by resource id rather than by pixels.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shortTermShowsTheTappedPeriodAndItsHours() throws Exception {
		// Morning, afternoon, evening, overnight; the hours from 6:00 on are 6 a period
		StringBuilder periods = new StringBuilder(), hours = new StringBuilder();
		// Indexed by period number minus one: period 1 gets type 3, period 2 gets type 4, period 3
		// gets 1 and period 4 gets 2.
		int[] types = { 3, 4, 1, 2 };
		// Period p starts at DAY + 6p hours with temperature 10 + p, so period 2 starts at DAY +
		// 12 h and reads 12.
		for (int p = 1; p <= 4; p++)
			periods.append("<shorttermfxperiods periodNumber='" + p + "' periodType='" + types[p - 1] + "' dtLocal='"
					+ (DAY + (p * 6) * HOUR) + "' weatherCode='SCT' temperature='" + (10 + p) + "'/>");
		// Hour h is at DAY + (6 + h) hours with temperature -h, so hour h = 6 falls at period 2's
		// start.
		for (int h = 0; h < 24; h++)
			hours.append("<hourlyfxperiods periodNumber='" + (h + 1) + "' dtLocal='" + (DAY + (6 + h) * HOUR)
					+ "' weatherCode='SCT' temperature='" + (-h) + "'/>");
		// start takes file names paired with the XML body served for each.
		try (DetailAppRun run = DetailAppRun.start("shortTerm.xml", periods.toString(), "hourly.xml",
				hours.toString())) {
			// the overview's own listener for its second period tile, which carries period number 2
			ShortTermDetailScreen screen = DetailAppRun.tap(run.overview, run.overview.skiActivityClickListener, 2);
			// The assertions need the screen's parsed periods, so they wait until the field is
			// set.
			DetailAppRun.waitFor(() -> screen.periodForecasts != null);
			assertEquals("12", text(screen, R.id.temperature));
			// After the tap the screen reads -8, the temperature of h = 8, two hours after period
			// 2's first hour.
			screen.findViewById(R.id.hourly_row_3).performClick();
			assertEquals("-8", text(screen, R.id.temperature));
		}
	}

	/** Fourteen days from noon on DAY, day d with high d and low -d. */
	static String longTerm() {
		// Builds the body of longTerm.xml, shared by the long-term test and the insect test.
		StringBuilder days = new StringBuilder();
		// Day d is at DAY + (24d - 12) hours, so day 1 is at DAY + 12 h and day 14 at DAY + 324 h.
		for (int d = 1; d <= 14; d++)
			days.append("<longtermfxperiods periodNumber='" + d + "' dtLocal='" + (DAY + (24 * d - 12) * HOUR)
					+ "' weatherCodeDay='A' weatherCodeNight='AN' temperatureMin='" + (-d) + "' temperatureMax='" + d
					+ "'/>");
		return days.toString();
	}

	@Test
	public void longTermShowsTheTappedDayTheGraphAndAnotherDay() throws Exception {
		try (DetailAppRun run = DetailAppRun.start("longTerm.xml", longTerm())) {
			// The listener is given 3, and the screen opens on day 3, whose high is 3.
			LongTermDetailScreen screen = DetailAppRun.tap(run.overview, run.overview.forecastClickListener, 3);
			DetailAppRun.waitFor(() -> screen.dailyForecasts != null);
			assertEquals("3", text(screen, R.id.tempHighValueView));
			// the axis spans the lows and highs with a tenth of their range to spare: -14 - 2.8
			assertEquals("-17\u00B0", text(screen, R.id.graphTemp5));
			screen.findViewById(R.id.dayRow5).performClick();
			// dayRow5 shows day 5, whose low is -5.
			assertEquals("-5", text(screen, R.id.tempLowValueView));
			// a tapped day shows the checked half: Day on opening, then Night
			assertEquals(ConditionLookup.forecastConditions.get("A").iconResId, icon(screen, R.id.weatherIconView));
			((ViewGroup) screen.findViewById(R.id.toggleRadioGroup)).getChildAt(1).performClick();
			// With the toggle's second child checked, the next tapped day, day 6, shows its night
			// code AN instead of A.
			screen.findViewById(R.id.dayRow6).performClick();
			assertEquals(ConditionLookup.forecastConditions.get("AN").iconResId, icon(screen, R.id.weatherIconView));
		}
	}

	@Test
	public void insectForecastShowsEachDaysActivity() throws Exception {
		StringBuilder bugs = new StringBuilder("<bugsfx/>");
		// species1Level is 1 + d % 3: day 1 gives 2, day 2 gives 3, day 3 gives 1.
		for (int d = 1; d <= 7; d++)
			bugs.append("<bugsfxperiods periodNumber='" + d + "' dtLocal='" + (DAY + (24 * d - 12) * HOUR)
					+ "' species1Level='" + (1 + d % 3) + "' species2Level='1' species3Level='1'/>");
		try (DetailAppRun run = DetailAppRun.start("longTerm.xml", longTerm(), "bugsForecast.xml",
				bugs.toString())) {
			// Opened with null instead of a period number; the screen then starts on the first
			// day, whose high is 1.
			LongTermBugDetailScreen screen = DetailAppRun.tap(run.overview, run.overview.activityClickListener, null);
			DetailAppRun.waitFor(() -> screen.dayPeriods != null);
			assertEquals("1", text(screen, R.id.longTermHigh));
			// the unit follows its value
			assertTrue(screen.findViewById(R.id.longTermHighText).getLeft() > screen.findViewById(R.id.longTermHigh).getLeft());
			// Day 1's mosquito level is 2.
			assertEquals(screen.getString(R.string.level_label_mosquitoes_2), text(screen, R.id.bug_activity_rating_1));
			// getDayId(1) selects the second record (d = 2), whose level is 3.
			screen.findViewById(LongTermBugDetailScreen.getDayId(1)).performClick();
			assertEquals(screen.getString(R.string.level_label_mosquitoes_3), text(screen, R.id.bug_activity_rating_1));
			// a tapped day shows the checked half: Day on opening, then Night
			assertEquals(ConditionLookup.forecastConditions.get("A").forecastIcon, icon(screen, R.id.longTermConditionImage));
			((ViewGroup) screen.findViewById(R.id.long_term_unit_selector_row)).getChildAt(1).performClick();
			// getDayId(2) is the third record, tapped after the toggle's second child is checked,
			// so its night icon shows.
			screen.findViewById(LongTermBugDetailScreen.getDayId(2)).performClick();
			assertEquals(ConditionLookup.forecastConditions.get("AN").forecastIcon, icon(screen, R.id.longTermConditionImage));
		}
	}
}
