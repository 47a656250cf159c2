package com.rensavel.WeatherEyeAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * Test support for the forecast screens' job tests: the stand-in server on a copy of
 * stubs/sample-data with the test's own data files for Toronto (CAON0696), and the app's first run
 * from StartupScreen (as StartupRun) up to the overview of that city.
 */
final class DetailAppRun implements AutoCloseable {

	final Application app = RuntimeEnvironment.getApplication();
	final Path folder;
	final StandInServer server;
	final WeatherOverviewScreen overview;

	/** files: pairs of a name in data/CAON0696 and its rows (the elements inside data). */
	DetailAppRun(String... files) throws Exception {
		folder = Files.createTempDirectory("standin");
		Path sample = new File("stubs/sample-data").toPath();
		try (Stream<Path> paths = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) paths::iterator)
				if (!Files.isDirectory(p))
					Files.copy(p, Files.createDirectories(folder.resolve(sample.relativize(p)).getParent())
							.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		for (int i = 0; i < files.length; i += 2)
			Files.write(folder.resolve("data/CAON0696/" + files[i]),
					("<data>" + files[i + 1] + "</data>").getBytes("UTF-8"));
		System.setProperty("javax.net.ssl.trustStore", "stubs/sample-data/tls.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		server = new StandInServer(folder.toFile());
		for (int i = 0; ; i++) {
			try {
				server.start(8642);
				break;
			} catch (java.net.BindException e) {
				// another run on this machine holds the port the shipped profile names
				if (i == 600)
					throw e;
				Thread.sleep(100);
			}
		}

		// a new run of the app: no profile kept in memory from an earlier test
		DataProvider.reset();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		StartupScreen startup = Robolectric.buildActivity(StartupScreen.class).setup().get();
		waitFor(() -> startup.viewSwitcher.getDisplayedChild() == 1);
		startup.findViewById(R.id.startup_continue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent timer = shadowOf(app).getNextStartedService();
		WeatherEyeServices service = Robolectric.buildService(WeatherEyeServices.class, timer).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(timer));
		worker.start();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(43.66);
		fix.setLongitude(-79.39);
		while (worker.isAlive()) {
			shadowOf(locationManager).simulateLocation(fix);
			worker.join(200);
		}
		overview = open(startup);
	}

	public void close() {
		server.stop();
	}

	/** Runs the main looper, letting the app's background tasks finish, until cond holds. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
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
