package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Base of the overview, dashboard and widget tests: the stand-in server on the profile's port with
 * a copy of the sample folder (with one active warning for Toronto, short-term periods
 * with showers, and a park and a school on Toronto's data), cities saved as the add-location
 * screen saves a search result, and the service run on the intent the app started.
 */
abstract class StandInServerFixture {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	StandInServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		Path from = new File("stubs/sample-data").toPath();
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
			if (!Files.isDirectory(p))
				Files.copy(p, Files.createDirectories(folder.getRoot().toPath().resolve(from.relativize(p).toString()).getParent()).resolve(p.getFileName()));
		edit("data/CAON0696/observation.xml", "</data>", "<warnings language='1' source='EC' location='Toronto' n='1' discussion='-'"
				+ " warningId='w1' name='Snowfall warning' message='-' status='active' type='1' dtGmt='1797422400000' expirationGmt='4102444800000'/></data>");
		// the warning above is Toronto's only one: the sample's aw feed item is not matched
		edit("data/CAON0696/observation.xml", "<contentlayers layerName=\"EC_WARNING\" contentCode=\"caon-toronto\"/>", "");
		edit("data/CAON0696/shortTerm.xml", "weatherCode=\"S\"", "weatherCode=\"A\"");
		edit("locations.xml", "</locations>", "<location code='CAON0696' type='parks' nameEn='High Park' provCode='ON' countryCode='CA' postalCode='M6R 2Z3'/>"
				+ "<location code='CAON0696' type='schools' nameEn='Central School' provCode='ON' countryCode='CA' postalCode='M5S 1A1'/></locations>");
		for (int i = 0; ; i++) {
			try {
				server = new StandInServer(folder.getRoot());
				server.start(8642);
				break;
			} catch (java.net.BindException e) {
				// another run on this machine holds the port the shipped profile names
				if (i == 600)
					throw e;
				Thread.sleep(100);
			}
		}
		app = RuntimeEnvironment.getApplication();
		// the profile is kept in a static: forget one an earlier test of this JVM loaded
		DataProvider.reset();
	}

	private void edit(String file, String from, String to) throws Exception {
		Path path = folder.getRoot().toPath().resolve(file);
		Files.write(path, new String(Files.readAllBytes(path), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	City saveCity(String name) throws Exception {
		return saveCity(name, CitySource.MANUAL);
	}

	City saveCity(String name, CitySource source) throws Exception {
		LocationSearchResult found = LocationSearchResult.parse(new URL("http://localhost:8642/search/input?q=" + name).openStream(),
				"city", "airports", "schools", "parks", "golf", "ski", "postalCode", "gridIndex");
		City city = found.cityResults != null ? found.cityResults[0] : found.parkResults != null ? found.parkResults[0] : found.schoolResults[0];
		int id = Integer.parseInt(CityTable.getCityIdFromUri(CityTable.insertCity(app, city, source)));
		return City.getCity(app, id, source);
	}

	/** Runs the service on the next intent the app started for it, as Android would. */
	void runService(String action) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(action, intent.getAction());
		Robolectric.buildService(WeatherEyeServices.class, intent).create().get().onHandleIntent(intent);
	}
}
