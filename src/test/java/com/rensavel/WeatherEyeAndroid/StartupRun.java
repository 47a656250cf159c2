package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The README's start, not a test (surefire runs it only when named: mvn test -Dtest=StartupRun).
 * Starts the stand-in server on 127.0.0.1:8642 with stubs/sample-data and runs StartupScreen
 * through its first run (DetailAppRun's): the welcome view, "use my location?" answered yes, the
 * service finding the roaming city from a network position in Toronto, then the overview of that city.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRun {

	@Test
	public void firstRun() throws Exception {
		StandInServer server = DetailAppRun.serve(new File("stubs/sample-data"), 8642);
		try {
			DetailAppRun.allowNetworkLocation();
			StartupScreen screen = DetailAppRun.firstRun(DialogInterface.BUTTON_POSITIVE);
			System.out.println("welcome: " + ((TextView) screen.findViewById(R.id.startup_welcome_text)).getText());
			System.out.println("use my location? yes");
			DetailAppRun.runServiceAt(43.66, -79.39);
			WeatherOverviewScreen overview = DetailAppRun.open(screen);
			City city = (City) overview.getIntent().getParcelableExtra("CITY");
			System.out.println("roaming city: " + city.getCityName(1) + ", " + DetailAppRun.observedTemperature(city.getId()) + " C");
			DetailAppRun.waitFor(() -> overview.weatherLoadTask == null);
			System.out.println("overview of " + city.getCityName(1) + " shown, wind "
					+ ((TextView) overview.findViewById(2131297266)).getText());
		} finally {
			server.stop();
		}
	}
}
