package com.rensavel.WeatherEyeAndroid;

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
import android.view.View;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.StandInServer;

/**
 * Test support: the stand-in server on a copy of stubs/sample-data with the test's own edits, on a
 * free pair of loopback ports (HTTP, and HTTPS for the tracking hits) that the app's fresher profile
 * (files/config.xml, the shipped one pointed at them) names; the app's first run from StartupScreen
 * up to the overview of Toronto (CAON0696); and the main looper run while the app's tasks finish.
 */
final class DetailAppRun implements AutoCloseable {

	final Application app = RuntimeEnvironment.getApplication();
	final Path folder;
	StandInServer server;
	int port;
	WeatherOverviewScreen overview;

	/** The app's tasks, run one after another as AsyncTask.execute runs them, and how many have not ended. */
	private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
	private static final AtomicInteger unfinishedTasks = new AtomicInteger();

	/** The server alone, on a fresh copy of the sample folder. */
	DetailAppRun() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			unfinishedTasks.incrementAndGet();
			TASKS.execute(() -> {
				try {
					task.run();
				} finally {
					unfinishedTasks.decrementAndGet();
				}
			});
		});
		folder = Files.createTempDirectory("standin");
		Path sample = new File("stubs/sample-data").toPath();
		try (Stream<Path> paths = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) paths::iterator)
				if (Files.isRegularFile(p) && !p.startsWith(sample.resolve("uup"))) // users a README run added
					write(sample.relativize(p).toString(), Files.readAllBytes(p));
		}
		for (int i = 0; server == null; i++) {
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			try {
				server = serve(folder.toFile(), port);
			} catch (BindException e) { // the next port was taken
				if (i == 20)
					throw e;
			}
		}
		String config = new String(app.getAssets().open("config.xml").readAllBytes(), "UTF-8");
		Files.write(new File(app.getFilesDir(), "config.xml").toPath(), config.replace("localhost:8642",
				"localhost:" + port).replace("localhost:8643", "localhost:" + (port + 1)).getBytes("UTF-8"));
		// a new run of the app: no profile kept in memory from an earlier test
		DataProvider.reset();
	}

	/** files: pairs of a name in data/CAON0696 and its rows (the elements inside data); then the first run. */
	static DetailAppRun start(String... files) throws Exception {
		DetailAppRun run = new DetailAppRun();
		for (int i = 0; i < files.length; i += 2)
			run.write("data/CAON0696/" + files[i], ("<data>" + files[i + 1] + "</data>").getBytes("UTF-8"));
		allowNetworkLocation();
		StartupScreen startup = firstRun(DialogInterface.BUTTON_POSITIVE);
		runServiceAt(43.66, -79.39);
		run.overview = open(startup);
		return run;
	}

	/** The server on folder and port, and over HTTPS on port + 1 with the sample's key, which this JVM trusts. */
	static StandInServer serve(File folder, int port) throws Exception {
		System.setProperty("javax.net.ssl.trustStore", "stubs/sample-data/tls.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		StandInServer server = new StandInServer(folder);
		server.start(port);
		return server;
	}

	void write(String path, byte[] bytes) throws Exception {
		Path file = folder.resolve(path).normalize();
		Files.createDirectories(file.getParent());
		Files.write(file, bytes);
	}

	void write(String path, String text) throws Exception {
		write(path, text.getBytes("UTF-8"));
	}

	void edit(String path, String from, String to) throws Exception {
		write(path, new String(Files.readAllBytes(folder.resolve(path)), "UTF-8").replace(from, to));
	}

	/**
	 * Ends the test's run once the tasks that it started have ended in its own app (one ending
	 * later reached the next test's: it put this app's provider, with its saved city, in front of
	 * the next app).
	 */
	public void close() throws InterruptedException {
		for (int i = 0; i < 1200 && unfinishedTasks.get() > 0; i++)
			Thread.sleep(25);
		server.stop();
		DataProvider.reset();
	}

	/** Saves the first place that the server's search for name finds, as the add-location screen saves it. */
	City saveCity(String name, CitySource source) throws Exception {
		LocationSearchResult found = LocationSearchResult.parse(new URL("http://localhost:" + port + "/search/input?q=" + name).openStream(),
				"city", "airports", "schools", "parks", "golf", "ski", "postalCode", "gridIndex");
		City city = found.cityResults != null ? found.cityResults[0] : found.parkResults != null ? found.parkResults[0] : found.schoolResults[0];
		int id = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(app, city, source)));
		return City.getCity(app, id, source);
	}

	/** Runs the main looper, letting the app's background tasks finish, until cond holds. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	static void allowNetworkLocation() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** StartupScreen's first run up to the "use my location?" dialog, answered with button. */
	static StartupScreen firstRun(int button) throws InterruptedException {
		StartupScreen screen = Robolectric.buildActivity(StartupScreen.class).setup().get();
		waitFor(() -> screen.viewSwitcher.getDisplayedChild() == 1);
		screen.findViewById(R.id.startup_continue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitFor(() -> true);
		return screen;
	}

	/** Runs the service for the intent last started, on its own thread as the platform would. */
	static void runService(Runnable meanwhile) throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		WeatherEyeServices service = Robolectric.buildService(WeatherEyeServices.class, intent).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		while (worker.isAlive()) {
			meanwhile.run();
			worker.join(100);
		}
	}

	/** runService while the network provider reports the position lat, lon. */
	static void runServiceAt(double lat, double lon) throws InterruptedException {
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		runService(() -> shadowOf(locations).simulateLocation(fix));
	}

	static int observedTemperature(int cityId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContentUris.withAppendedId(
				ObservationTable.observationsUri, cityId), new String[] { "temperature" }, null, null, null);
		assertTrue(c.moveToFirst());
		int temperature = c.getInt(0);
		c.close();
		return temperature;
	}

	/** Taps the overview's dashboard button, then the dashboard's tile with the icon. */
	DashboardScreen dashboardTile(int icon) throws Exception {
		DashboardScreen dashboard = tap(overview, overview.findViewById(R.id.refresh_button));
		waitFor(() -> dashboard.grid.getAdapter() != null && dashboard.grid.getAdapter().getCount() > 0);
		for (int i = 0; i < dashboard.grid.getAdapter().getCount(); i++)
			if (dashboard.grid.getAdapter().getItemId(i) == icon)
				dashboard.grid.performItemClick(null, i, icon);
		return dashboard;
	}

	/** Taps a tile tagged tag with the screen's own listener and builds the activity it starts. */
	static <T extends Activity> T tap(Activity from, View.OnClickListener listener, Object tag) throws Exception {
		View tile = new View(from);
		tile.setTag(tag);
		listener.onClick(tile);
		return open(from);
	}

	/** Waits for the button to show on from, taps it and builds the activity that starts. */
	static <T extends Activity> T tap(Activity from, View button) throws Exception {
		waitFor(() -> button.isShown());
		button.performClick();
		return open(from);
	}

	/** Builds the activity that from started last, with the intent it was sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
