/*
 * The test runs the WeatherEyeServices_data action for one saved city, using files written into
 * the run's folder. It then reads the resulting rows through the content provider by that city's
 * id. setUp takes a prepared DetailAppRun from StartupScreenTest.testville() and saves Testville
 * as a manual city. runDataAction builds the service and calls onHandleIntent on the test thread,
 * so the work is finished when it returns.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeatherEyeServices_data against the stand-in server with data the test makes. */
@RunWith(RobolectricTestRunner.class)
public class WeatherEyeServicesTest {

	private DetailAppRun run;
	private final Application app = RuntimeEnvironment.getApplication();
	private int cityId;

	@Before
	public void setUp() throws Exception {
		run = StartupScreenTest.testville();
		cityId = run.saveCity("Testville", CitySource.MANUAL).getId();
	}

	@After
	public void tearDown() throws InterruptedException {
		run.close();
	}

	private void runDataAction() {
		Intent intent = new Intent(app, WeatherEyeServices.class).setAction("WeatherEyeServices_data")
				.putExtra("DATA_CITYID", cityId);
		Robolectric.buildService(WeatherEyeServices.class, intent).create().get().onHandleIntent(intent);
	}

	/**
	 * The row must exist before it is returned, so a missing row fails here. The caller reads the
	 * columns in the order it passed them.
	 */
	private Cursor row(Uri uri, String... columns) {
		Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(uri, cityId), columns, null, null, null);
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void dataActionStoresRowsAndFeedsAndRefetchesOnlyExpiredTypes() throws Exception {
		run.write("data/CAON0001/shortTerm.xml", "<data><shorttermfx/><shorttermfxperiods"
				+ " periodNumber=\"0\" weatherCode=\"S-\" snowRange=\"1-2\" temperature=\"-4\"/></data>");
		run.write("feeds/aw.xml", "<rss><item><title>Snow</title></item></rss>");
		// The longTerm answer is cut off inside its element, so it is not well-formed XML. The
		// other types are still stored.
		run.write("data/CAON0001/longTerm.xml", "<data><longtermfxperiods periodNumber=\"1\"");
		runDataAction();

		// No observation file is written before the first run, so -7 comes from data already in
		// the run's folder.
		assertEquals(-7, row(ObservationTable.observationsUri, "temperature").getInt(0));
		// text values reach the period helper's SQL quoted
		Cursor period = row(ShortTermFxPeriodsContract.CONTENT_URI, "weatherCode", "snowRange", "temperature");
		assertEquals("S-", period.getString(0));
		assertEquals("1-2", period.getString(1));
		assertEquals(-4, period.getInt(2));
		assertTrue(new File(app.getFilesDir(), "aw.xml").isFile());
		// Storing the feed also records its save time under awTimestamp in the preference_root
		// file.
		assertTrue(app.getSharedPreferences(app.getString(R.string.preference_root), 0).getLong("awTimestamp", 0) > 0);

		// within the observation's expireSec it is not fetched again, nor the city's observers told,
		// also not for the cut-off longTerm answer that is fetched again
		run.write("data/CAON0001/observation.xml", "<data><observations temperature=\"5\"/></data>");
		// The server now answers with an observation of 5. lastUpdate is read first so the second
		// run can be checked for leaving the city row as it was.
		long updated = row(CityTable.CONTENT_URI, "lastUpdate").getLong(0);
		runDataAction();
		// The value is still -7 and lastUpdate is unchanged, so the second run neither fetched the
		// observation again nor told the city's observers.
		assertEquals(-7, row(ObservationTable.observationsUri, "temperature").getInt(0));
		assertEquals(updated, row(CityTable.CONTENT_URI, "lastUpdate").getLong(0));
	}
}
