/*
 * The tests call WeatherEyeReceiver.onReceive directly with boot and package-replaced intents.
 * They then read the services it started from the application shadow's queue, one start at a time.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot and package-replaced broadcasts reaching WeatherEyeServices. */
@RunWith(RobolectricTestRunner.class)
public class WeatherEyeReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootStartsTheTimerOnlyWithARoamingCity() {
		// With no ROAMINGCITY stored, boot starts no service.
		new WeatherEyeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());

		// Once a roaming city id is stored, here 3, the same boot intent starts the timer action.
		app.getSharedPreferences(app.getString(R.string.app_prefs), 0).edit().putInt("ROAMINGCITY", 3).commit();
		new WeatherEyeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("WeatherEyeServices_system_timer", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void replacingThisPackageDropsTheSavedProfileAndRefreshesIt() throws Exception {
		// The file only has to exist for the receiver to remove it.
		File saved = new File(app.getFilesDir(), "config.xml");
		saved.createNewFile();
		// The package: URI names this app's own package.
		new WeatherEyeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
				Uri.parse("package:" + app.getPackageName())));
		assertFalse(saved.exists());
		assertEquals("WeatherEyeServices_profile", shadowOf(app).getNextStartedService().getAction());
		// Exactly one start follows, the profile action, and nothing after it.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
