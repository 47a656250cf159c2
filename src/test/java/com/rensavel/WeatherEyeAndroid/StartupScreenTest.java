/*
 * Runs StartupScreen against data built by testville, whose single place is Testville (CAON0001),
 * observed at -7. The first test answers the location prompt yes, runs the service at a position
 * near Testville, and expects Testville's overview, saved as a TEMPORARY city and stored as
 * ROAMINGCITY. The second answers no, searches for and picks Testville in AddLocationScreen, lets
 * the service fetch its data, then starts the app again to see it open the saved city directly.
 * The third turns the network provider on but sets no position, and expects the app to offer
 * choosing a place.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * StartupScreen's first run both ways against the stand-in server (with one place the test makes),
 * and a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupScreenTest {

	private DetailAppRun run;
	private final Application app = RuntimeEnvironment.getApplication();

	/** The server on a copy of the sample whose only place is Testville (CAON0001), at -7 C. */
	static DetailAppRun testville() throws Exception {
		// Overwrites locations.xml and the observation, so the place found in each test is
		// Testville.
		DetailAppRun run = new DetailAppRun();
		run.write("locations.xml", "<locations><location type=\"city\" code=\"CAON0001\" nameEn=\"Testville\""
				+ " countryCode=\"CA\" latitude=\"44.0\" longitude=\"-79.0\" postalCode=\"K0K 1A0\""
				+ " postalCodeLocationCode=\"K0K\"/></locations>");
		run.write("data/CAON0001/observation.xml", "<data><observations temperature=\"-7\"/></data>");
		return run;
	}

	@Before
	public void setUp() throws Exception {
		run = testville();
	}

	@After
	public void tearDown() throws InterruptedException {
		run.close();
	}

	@Test
	public void firstRunWithRoamingCityOpensItsOverview() throws Exception {
		DetailAppRun.allowNetworkLocation();
		StartupScreen screen = DetailAppRun.firstRun(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, screen.viewSwitcher.getDisplayedChild());

		// The position 44.1, -79.1 is 0.1 degree from Testville's 44.0, -79.0 on each axis.
		DetailAppRun.runServiceAt(44.1, -79.1);
		// The overview starts only after the service has run; peek leaves the intent queued for
		// getNextStartedActivity below.
		DetailAppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent overview = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeatherOverviewScreen.class.getName(), overview.getComponent().getClassName());
		City city = (City) overview.getParcelableExtra("CITY");
		assertEquals("CAON0001", city.getPlaceCode());
		assertEquals(CitySource.TEMPORARY, city.getCitySource());
		// The roaming city's id is kept in prefs under ROAMINGCITY.
		assertEquals(city.getId().intValue(), screen.prefs.getInt("ROAMINGCITY", -1));
		assertEquals(-7, DetailAppRun.observedTemperature(city.getId()));
		// the shipped profile's observation refreshSec sets the roaming city's next update
		assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}

	@Test
	public void firstRunWithSearchedCityThenLaterStartOpensIt() throws Exception {
		// BUTTON_NEGATIVE declines location, so the app starts AddLocationScreen with FIRST_LOAD
		// set.
		StartupScreen screen = DetailAppRun.firstRun(DialogInterface.BUTTON_NEGATIVE);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertTrue(add.getBooleanExtra("FIRST_LOAD", false));

		AddLocationScreen addScreen = Robolectric.buildActivity(AddLocationScreen.class, add).setup().get();
		addScreen.searchBox.setText("Testv");
		addScreen.findViewById(R.id.searchBoxButton).performClick();
		// The test waits for a city at adapter position 1 and clicks that same position.
		DetailAppRun.waitFor(() -> addScreen.adapter.getCity(1) != null);
		ListView list = (ListView) addScreen.findViewById(R.id.locationList);
		list.performItemClick(addScreen.adapter.getView(1, null, list), 1, 1);
		Intent overview = shadowOf(addScreen).getNextStartedActivity();
		assertEquals(WeatherOverviewScreen.class.getName(), overview.getComponent().getClassName());
		// Picking the result saves it as a MANUAL city before the overview starts.
		City[] saved = City.getCities(app, CitySource.MANUAL, -1);
		assertEquals("CAON0001", saved[0].getPlaceCode());

		// the overview asks the service for the city's data
		Robolectric.buildActivity(WeatherOverviewScreen.class, overview).setup();
		// The callback is empty: the service runs on the request the overview made.
		DetailAppRun.runService(() -> { });
		assertEquals(-7, DetailAppRun.observedTemperature(saved[0].getId()));

		// a later start opens the saved city; closing its overview (RESULT_OK) ends the app
		StartupScreen later = Robolectric.buildActivity(StartupScreen.class).setup().get();
		// With a city saved, the later start opens its overview directly, carrying that city's id
		// under CITY.
		Intent direct = shadowOf(later).getNextStartedActivity();
		assertEquals(saved[0].getId(), ((City) direct.getParcelableExtra("CITY")).getId());
		// Returning RESULT_OK for that intent makes StartupScreen finish.
		shadowOf(later).receiveResult(direct, Activity.RESULT_OK, null);
		assertTrue(later.isFinishing());
	}

	@Test
	public void roamingWithoutAFixOffersToChooseAPlace() throws Exception {
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		// The network provider is on but no location is set, so no fix arrives.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		StartupScreen screen = DetailAppRun.firstRun(DialogInterface.BUTTON_POSITIVE);
		// Advances the main looper by 10 seconds so the wait for a fix runs out and the dialog is
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DetailAppRun.waitFor(() -> true);
		// Accepting the dialog leads to AddLocationScreen, again with FIRST_LOAD.
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddLocationScreen.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("FIRST_LOAD", false));
	}
}
