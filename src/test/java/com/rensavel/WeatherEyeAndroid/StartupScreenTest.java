package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * StartupScreen's first run both ways against the stand-in server (with one place the test makes),
 * and a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	static int port;

	/**
	 * A server on a free loopback port answering from folder, which holds Testville (CAON0001) at
	 * -7 C; the app's fresher profile (files/config.xml) is the shipped one pointed at that port.
	 */
	static StandInServer startServer(File folder) throws Exception {
		write(folder, "locations.xml", "<locations><location type=\"city\" code=\"CAON0001\" nameEn=\"Testville\""
				+ " countryCode=\"CA\" latitude=\"44.0\" longitude=\"-79.0\" postalCode=\"K0K 1A0\""
				+ " postalCodeLocationCode=\"K0K\"/></locations>");
		write(folder, "data/CAON0001/observation.xml", "<data><observations temperature=\"-7\"/></data>");
		StandInServer server = new StandInServer(folder);
		port = server.start(0);
		Application app = RuntimeEnvironment.getApplication();
		String config = new String(app.getAssets().open("config.xml").readAllBytes(), "UTF-8");
		write(app.getFilesDir(), "config.xml", config.replace("localhost:8642", "localhost:" + port));
		DataProvider.reset();
		return server;
	}

	static void write(File folder, String path, String text) throws Exception {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Runs the service for the intent last started, on its own thread as the platform would. */
	private void runService(Runnable meanwhile) throws InterruptedException {
		Intent intent = shadowOf(app).getNextStartedService();
		WeatherEyeServices service = Robolectric.buildService(WeatherEyeServices.class, intent).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		while (worker.isAlive()) {
			meanwhile.run();
			worker.join(100);
		}
	}

	private int observedTemperature(int cityId) {
		Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(ObservationTable.observationsUri, cityId),
				new String[] { "temperature" }, null, null, null);
		assertTrue(c.moveToFirst());
		int temperature = c.getInt(0);
		c.close();
		return temperature;
	}

	@Before
	public void setUp() throws Exception {
		server = startServer(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
		DataProvider.reset();
	}

	/** Up to the "use my location?" dialog, answered with button. */
	private StartupScreen firstRun(int button) throws InterruptedException {
		StartupScreen screen = Robolectric.buildActivity(StartupScreen.class).setup().get();
		waitFor(() -> screen.viewSwitcher.getDisplayedChild() == 1);
		screen.findViewById(R.id.startup_continue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitFor(() -> true);
		return screen;
	}

	@Test
	public void firstRunWithRoamingCityOpensItsOverview() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		StartupScreen screen = firstRun(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, screen.viewSwitcher.getDisplayedChild());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(44.1);
		fix.setLongitude(-79.1);
		runService(() -> shadowOf(locationManager).simulateLocation(fix));
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent overview = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeatherOverviewScreen.class.getName(), overview.getComponent().getClassName());
		City city = (City) overview.getParcelableExtra("CITY");
		assertEquals("CAON0001", city.getPlaceCode());
		assertEquals(CitySource.TEMPORARY, city.getCitySource());
		assertEquals(city.getId().intValue(), screen.prefs.getInt("ROAMINGCITY", -1));
		assertEquals(-7, observedTemperature(city.getId()));
	}

	@Test
	public void firstRunWithSearchedCityThenLaterStartOpensIt() throws Exception {
		StartupScreen screen = firstRun(DialogInterface.BUTTON_NEGATIVE);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertTrue(add.getBooleanExtra("FIRST_LOAD", false));

		AddLocationScreen addScreen = Robolectric.buildActivity(AddLocationScreen.class, add).setup().get();
		addScreen.searchBox.setText("Testv");
		addScreen.findViewById(R.id.searchBoxButton).performClick();
		waitFor(() -> addScreen.adapter.getCity(1) != null);
		ListView list = (ListView) addScreen.findViewById(R.id.locationList);
		list.performItemClick(addScreen.adapter.getView(1, null, list), 1, 1);
		Intent overview = shadowOf(addScreen).getNextStartedActivity();
		assertEquals(WeatherOverviewScreen.class.getName(), overview.getComponent().getClassName());
		City[] saved = City.getCities(app, CitySource.MANUAL, -1);
		assertEquals("CAON0001", saved[0].getPlaceCode());

		// the overview asks the service for the city's data
		Robolectric.buildActivity(WeatherOverviewScreen.class, overview).setup();
		runService(() -> { });
		assertEquals(-7, observedTemperature(saved[0].getId()));

		// a later start opens the saved city; closing its overview (RESULT_OK) ends the app
		StartupScreen later = Robolectric.buildActivity(StartupScreen.class).setup().get();
		Intent direct = shadowOf(later).getNextStartedActivity();
		assertEquals(saved[0].getId(), ((City) direct.getParcelableExtra("CITY")).getId());
		shadowOf(later).receiveResult(direct, Activity.RESULT_OK, null);
		assertTrue(later.isFinishing());
	}

	@Test
	public void roamingWithoutAFixOffersToChooseAPlace() throws Exception {
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		StartupScreen screen = firstRun(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddLocationScreen.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("FIRST_LOAD", false));
	}
}
