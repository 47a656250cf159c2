package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the overview, dashboard and widget tests: the stand-in server (DetailAppRun) on a copy of
 * the sample folder (with one active warning for Toronto, short-term periods
 * with showers, and a park and a school on Toronto's data), cities saved as the add-location
 * screen saves a search result, and the service run on the intent the app started.
 */
abstract class StandInServerFixture {
	DetailAppRun run;
	Application app;

	@Before
	public void startServer() throws Exception {
		run = new DetailAppRun();
		app = run.app;
		run.edit("data/CAON0696/observation.xml", "</data>", "<warnings language='1' source='EC' location='Toronto' n='1' discussion='-'"
				+ " warningId='w1' name='Snowfall warning' message='-' status='active' type='1' dtGmt='1797422400000' expirationGmt='4102444800000'/></data>");
		// the warning above is Toronto's only one: the sample's aw feed item is not matched
		run.edit("data/CAON0696/observation.xml", "<contentlayers layerName=\"EC_WARNING\" contentCode=\"caon-toronto\"/>", "");
		run.edit("data/CAON0696/shortTerm.xml", "weatherCode=\"S\"", "weatherCode=\"A\"");
		run.edit("locations.xml", "</locations>", "<location code='CAON0696' type='parks' nameEn='High Park' provCode='ON' countryCode='CA' postalCode='M6R 2Z3'/>"
				+ "<location code='CAON0696' type='schools' nameEn='Central School' provCode='ON' countryCode='CA' postalCode='M5S 1A1'/></locations>");
	}

	@After
	public void stopServer() throws InterruptedException {
		run.close();
	}

	City saveCity(String name) throws Exception {
		return run.saveCity(name, CitySource.MANUAL);
	}

	/** Runs the service on the next intent the app started for it, as Android would. */
	void runService(String action) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(action, intent.getAction());
		Robolectric.buildService(WeatherEyeServices.class, intent).create().get().onHandleIntent(intent);
	}
}
