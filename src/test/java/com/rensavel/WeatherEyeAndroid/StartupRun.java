package com.rensavel.WeatherEyeAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * The README's start, not a test (surefire runs it only when named: mvn test -Dtest=StartupRun).
 * Starts the stand-in server on 127.0.0.1:8642 with stubs/sample-data and runs StartupScreen
 * through its first run: the welcome view, "use my location?" answered yes, the service finding
 * the roaming city from a network position in Toronto, then the overview of that city.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRun {

	private static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
	}

	@Test
	public void firstRun() throws Exception {
		// the tracking hits go over HTTPS to the server's second port, whose key is in the folder
		System.setProperty("javax.net.ssl.trustStore", "stubs/sample-data/tls.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		StandInServer server = new StandInServer(new File("stubs/sample-data"));
		server.start(8642);
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			LocationManager locationManager = app.getSystemService(LocationManager.class);
			shadowOf(locationManager).setLocationEnabled(true);
			shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

			StartupScreen screen = Robolectric.buildActivity(StartupScreen.class).setup().get();
			for (int i = 0; i < 100 && screen.viewSwitcher.getDisplayedChild() != 1; i++)
				idle(50);
			System.out.println("welcome: " + ((TextView) screen.findViewById(R.id.startup_welcome_text)).getText());

			screen.findViewById(R.id.startup_continue).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			System.out.println("use my location? yes");

			// Robolectric records started services without running them: run the one started.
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
			idle(0);

			Intent overview = shadowOf(screen).getNextStartedActivity();
			City city = (City) overview.getParcelableExtra("CITY");
			Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(ObservationTable.observationsUri,
					city.getId()), new String[] { "temperature" }, null, null, null);
			cursor.moveToFirst();
			System.out.println("roaming city: " + city.getCityName(1) + ", " + cursor.getInt(0) + " C");
			cursor.close();
			Robolectric.buildActivity(WeatherOverviewScreen.class, overview).setup();
			System.out.println("overview of " + city.getCityName(1) + " shown");
		} finally {
			server.stop();
		}
	}
}
