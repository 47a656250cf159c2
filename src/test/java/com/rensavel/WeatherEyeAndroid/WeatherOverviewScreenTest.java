/*
 * The tests open WeatherOverviewScreen for saved cities through Robolectric and answer the data
 * request it sends by running the service. They wait until the conditions are loaded, then check
 * texts, visibility, and the intents that taps, a swipe and a redirect extra start. The
 * one-argument open builds the plain CITY intent. The two-argument open takes any intent, clears
 * earlier service starts, and asserts that the request names the same city id. app, run, saveCity
 * and runService come from StandInServerFixture.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The overview of a city as the dashboard, the start screen and a swipe open it (extra CITY). */
@RunWith(RobolectricTestRunner.class)
public class WeatherOverviewScreenTest extends StandInServerFixture {
	private ActivityController<WeatherOverviewScreen> open(City city) throws Exception {
		return open(city, new Intent(app, WeatherOverviewScreen.class).putExtra("CITY", city));
	}

	/** Opens the screen, runs the service on the data request it sends and waits for the redraw that follows. */
	private ActivityController<WeatherOverviewScreen> open(City city, Intent intent) throws Exception {
		// Clearing earlier starts means the peek below sees this screen's request, not one left
		// from a previous open.
		shadowOf(app).clearStartedServices();
		ActivityController<WeatherOverviewScreen> controller = Robolectric.buildActivity(WeatherOverviewScreen.class, intent).setup();
		WeatherOverviewScreen screen = controller.get();
		// peek leaves the request in the queue, unlike getNextStartedService, which would remove
		// it.
		assertEquals((int) city.getId(), shadowOf(app).peekNextStartedService().getIntExtra("DATA_CITYID", -1));
		runService("WeatherEyeServices_data");
		DetailAppRun.waitFor(() -> screen.currentCond != null && screen.weatherLoadTask == null);
		return controller;
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCitysDataFetchedByTheServiceInTheChosenUnits() throws Exception {
		ActivityController<WeatherOverviewScreen> controller = open(saveCity("Toronto"));
		WeatherOverviewScreen screen = controller.get();
		assertEquals("Toronto", text(screen, R.id.city_name));
		assertEquals("-3", text(screen, R.id.deg));
		assertEquals("20kmh NW", text(screen, 2131297266));
		// the temperature reads before its unit
		ViewGroup row = (ViewGroup) screen.findViewById(R.id.deg).getParent();
		// The unit view must be the next child after the temperature in the same row.
		assertEquals(row.indexOfChild(screen.findViewById(R.id.deg)) + 1, row.indexOfChild(screen.findViewById(R.id.tempr)));
		assertEquals("0.0\u00b0 -7.0\u00b0", text(screen, 2131297280) + " " + text(screen, 2131297281));
		// air quality 22 and UV 1 in their dots, the dominant pollen source, one warning
		assertEquals("22 1 2 1", text(screen, 2131297058) + " " + text(screen, 2131297062) + " "
				+ text(screen, 2131297066) + " " + text(screen, 2131296806));
		assertEquals(View.VISIBLE, screen.findViewById(2131297192).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(2131296894).getVisibility());
		// the tracking input tells of this load's warnings, not the previous one's
		assertTrue(screen.prefs.getBoolean("curLocWarn", false));

		// commit writes the unit choice before resume reads it. The pause and resume then make the
		// screen load again in Fahrenheit.
		screen.prefsEditor.putBoolean("tempSelectorLeftSelected", false).commit();
		controller.pause().resume();
		// currentCond is already set from the first load, so only the end of the new load task is
		// awaited.
		DetailAppRun.waitFor(() -> screen.weatherLoadTask == null);
		// -3 °C is 26.6 °F, shown rounded as 27.
		assertEquals("27 \u00b0F", text(screen, R.id.deg) + " " + text(screen, R.id.tempr));
	}

	/**
	 * Returns the activity that the click started, or null if it started none.
	 */
	private static Intent tap(WeatherOverviewScreen screen, int id) {
		View view = screen.findViewById(id);
		// The id can name an inner view of a clickable row, so this climbs to the nearest ancestor
		// that has a click listener.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void tapsSwipesAndRedirectsOpenTheirScreens() throws Exception {
		City toronto = saveCity("Toronto");
		saveCity("Montreal");
		WeatherOverviewScreen screen = open(toronto).get();
		assertEquals(1, tap(screen, 2131296881).getIntExtra("PERIOD_NUMBER", -1));
		assertEquals(ShortTermDetailScreen.class.getName(), tap(screen, 2131297190).getComponent().getClassName());
		assertEquals("Snowfall warning", ((Warning) tap(screen, 2131297250).getParcelableExtra("WARNING_OBJECT")).getName());
		assertEquals(ForecastType.AirQuality.ordinal(), tap(screen, 2131297056).getIntExtra("REPORT_TYPE", -1));
		assertEquals(ForecastType.UV.ordinal(), tap(screen, 2131297060).getIntExtra("REPORT_TYPE", -1));
		assertEquals(ForecastType.Pollen.ordinal(), tap(screen, 2131297064).getIntExtra("REPORT_TYPE", -1));
		assertEquals(OptionScreen.class.getName(), tap(screen, R.id.option_button).getComponent().getClassName());

		// the header scrolls to the top section, and tapped there to the top with the observation ads
		screen.findViewById(R.id.header_frame).performClick();
		assertEquals(AdType.ADTYPE_OBSERVATION, screen.currentAdType);

		// a fast leftward fling goes to the previous city, wrapping round to the last one
		long t = android.os.SystemClock.uptimeMillis();
		View content = screen.findViewById(R.id.scrollview);
		// Six events, 10 ms apart: a press at x=400, moves to 320, 240, 160 and 80, and a release
		// at x=0. That is 400 pixels to the left in 50 ms.
		for (int i = 0; i <= 5; i++)
			screen.touchListener.onTouch(content, MotionEvent.obtain(t, t + 10 * i,
					i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 400 - 80 * i, 300, 0));
		// Only Toronto and Montreal are saved, so the previous city from Toronto wraps round to
		// Montreal.
		assertEquals("Montreal", ((City) shadowOf(screen).getNextStartedActivity().getParcelableExtra("CITY")).getCityName(1));

		assertEquals(DashboardScreen.class.getName(), tap(screen, R.id.refresh_button).getComponent().getClassName());

		// Only create() runs. The REDIRECT_SCREEN_EXTRA value "reportuv" is enough to make the
		// screen start the UV report.
		WeatherOverviewScreen redirected = Robolectric.buildActivity(WeatherOverviewScreen.class, new Intent(app,
				WeatherOverviewScreen.class).putExtra("CITY", toronto).putExtra("REDIRECT_SCREEN_EXTRA", "reportuv")).create().get();
		assertEquals(ForecastType.UV.ordinal(), shadowOf(redirected).getNextStartedActivity().getIntExtra("REPORT_TYPE", -1));
	}

	@Test
	public void skiReportShowsTheResortChosenFromTheDashboard() throws Exception {
		// the ski resort picked in add-location is stored as a temporary city
		City resort = run.saveCity("Toronto", CitySource.TEMPORARY);
		// This intent has no CITY extra; the screen takes its city from the SkiReportData. open
		// still checks that the data request names the resort's id.
		WeatherOverviewScreen screen = open(resort, new Intent(app, WeatherOverviewScreen.class)
				.putExtra("FIND_SKI_REPORT_LOCATION", new SkiReportData(resort.getId(), resort))).get();
		assertEquals("60cm 3 / 8 12 / 30 5cm", text(screen, 2131297205) + " " + text(screen, 2131297207) + " "
				+ text(screen, 2131297209) + " " + text(screen, 2131297211));
	}

	@Test
	public void parkShowsItsInsectActivitiesAndSchoolItsMorningAndAfternoon() throws Exception {
		WeatherOverviewScreen park = open(saveCity("High Park")).get();
		assertEquals(View.VISIBLE, park.activitiesView.getVisibility());
		park.activitiesView.performClick();
		assertEquals(LongTermBugDetailScreen.class.getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());

		WeatherOverviewScreen school = open(saveCity("Central School")).get();
		assertEquals(View.VISIBLE, school.schoolView.getVisibility());
		// the afternoon period fills the first school slot, the morning one the second
		View afternoon = school.schoolView.findViewById(2131297125), morning = school.schoolView.findViewById(2131297127);
		assertTrue(((TextView) afternoon.findViewById(2131297128)).getText().toString().endsWith(" " + school.getString(2131165481)));
		assertTrue(((TextView) morning.findViewById(2131297128)).getText().toString().endsWith(" " + school.getString(2131165480)));
		// The afternoon slot shows -8° and 0%, read from two of its views and joined with a space.
		assertEquals("-8\u00b0 0%", ((TextView) afternoon.findViewById(2131297132)).getText() + " "
				+ ((TextView) afternoon.findViewById(2131297134)).getText());
	}
}
