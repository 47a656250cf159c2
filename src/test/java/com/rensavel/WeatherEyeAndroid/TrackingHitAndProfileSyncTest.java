/*
 * Two Robolectric tests use a DetailAppRun that is made before each test and closed after it; they
 * read its server's recorded hits and its data folder. The first test writes the product, page
 * name and channel preferences, sends tracking, and polls the recorded hits for the request that
 * carries the page name. The second test saves cities and runs ConfigUpdateTask through sync. It
 * then reads the user's properties file that the server wrote. Both tests and the app's code share
 * the "WeatherEye" preferences, so each value committed here is what the next call reads.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile's TrackCalls reaching the stand-in server: a tracking hit and the user-profile sync. */
@RunWith(RobolectricTestRunner.class)
public class TrackingHitAndProfileSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("WeatherEye", Context.MODE_PRIVATE);
    private DetailAppRun run;

    @Before
    public void startServer() throws Exception {
        run = new DetailAppRun();
    }

    @After
    public void stopServer() throws InterruptedException {
        run.close();
    }

    @Test
    public void screenTrackingCallArrivesAsHitWithFilledParams() throws Exception {
        prefs.edit().putString("dorrivanProduct", "Top Stories").putString("dorrivanPageName", "Top Stories: Ottawa")
                .putString("dorrivanChannel", "Other").commit();
        TrackingParameters.sendTracking(DataProvider.getInstance(1, app), app, "dorrivan");
        String hit = null;
        // The hit arrives on another thread, so this polls up to 600 times, 50 ms apart. toArray
        // takes a snapshot of the synchronized list, so the loop never walks it while the server
        // appends to it.
        for (int i = 0; i < 600 && hit == null; i++, Thread.sleep(50)) // 30 s for a slow machine
            for (String h : run.server.hits.toArray(new String[0]))
                if (h.contains("Top+Stories%3A+Ottawa")) hit = h;
        // Query values are form-encoded: a space becomes '+' and ':' becomes %3A, so "Top Stories:
        // Ottawa" appears as Top+Stories%3A+Ottawa.
        assertTrue(hit, hit.startsWith("GET /b/ss/weathereye/0/"));
        // Each parameter is matched with the '&' on both sides so that it cannot match the start
        // of a longer value. c2 must be absent altogether, and c3=en is not set by this test.
        assertTrue(hit, hit.contains("&pageName=Top+Stories%3A+Ottawa&") && hit.contains("&ch=Other&")
                && hit.contains("&c1=Top+Stories&") && hit.contains("&c3=en&") && !hit.contains("&c2="));
    }

    /** Runs the task as the service does; returns the stand-in's stored fields of the user. */
    private TreeMap<Object, Object> sync(boolean due) throws Exception {
        // Zeroing the last-update time makes the sync due. Without it the task goes by the stored
        // time, so a call soon after the previous one leaves the fields unchanged.
        if (due) prefs.edit().putLong("UUP_LASTUPDATE_TIMESTAMP", 0).commit();
        // get() blocks until the background work ends. Idling the main looper then runs what the
        // task posted there, before the file is read.
        new ConfigUpdateTask(app).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        File f = run.folder.resolve("uup/" + prefs.getString("UUP_UNIQUEID", null) + ".properties").toFile();
        Properties p = new Properties();
        // A missing file gives an empty map, so "{}" means either no stored fields or a user the
        // server does not have.
        if (f.isFile()) try (FileReader in = new FileReader(f)) { p.load(in); }
        // TreeMap sorts the keys, which keeps toString() in a fixed order for the string
        // comparisons below.
        return new TreeMap<>(p);
    }

    @Test
    public void profileSyncAddsUserThenSyncsAndDeletesFieldsOfSavedCities() throws Exception {
        // Saves a city and an airport from the search; the airport's row id is kept so it can be
        // deleted later.
        LocationSearchResult found = CityTest.search();
        CityTable.insertCity(app, found.cityResults[0], CitySource.MANUAL);
        int airport = Integer.parseInt(CityTable.getCityIdFromUri(
                CityTable.insertCity(app, found.airportResults[0], CitySource.MANUAL)));

        // The first sync only adds the user: one file appears under uup, and it holds no fields.
        assertEquals("{}", sync(false).toString());
        assertEquals(1, run.folder.resolve("uup").toFile().list().length);
        // false here becomes units=imperial on the next due sync, and true below becomes metric.
        prefs.edit().putBoolean("systemSelectorLeftSelected", false).commit();
        assertEquals("{}", sync(false).toString()); // not due yet
        // Fields follow the saved cities: city1 and postal1 come from the first city, and city2
        // comes from the airport.
        assertEquals("{city1=Ottawa, city2=Ottawa Airport, postal1=K1A0B1, units=imperial}", sync(true).toString());

        // With the airport row gone, the next due sync removes city2 from the server's fields.
        app.getContentResolver().delete(ContentUris.withAppendedId(CityTable.CONTENT_URI, airport), null, null);
        prefs.edit().putBoolean("systemSelectorLeftSelected", true).commit();
        assertEquals("{city1=Ottawa, postal1=K1A0B1, units=metric}", sync(true).toString());

        // Deleting the file makes the user unknown to the server. The next sync adds the user
        // again, and it syncs no fields in that same run.
        Files.delete(run.folder.resolve("uup/" + prefs.getString("UUP_UNIQUEID", null) + ".properties"));
        assertEquals("{}", sync(true).toString()); // unknown to the server: added again
        assertEquals(1, run.folder.resolve("uup").toFile().list().length);
    }
}
