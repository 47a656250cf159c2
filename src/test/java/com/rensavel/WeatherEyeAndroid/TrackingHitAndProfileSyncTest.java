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
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The profile's TrackCalls reaching the stand-in server: a tracking hit and the user-profile sync. */
@RunWith(RobolectricTestRunner.class)
public class TrackingHitAndProfileSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("WeatherEye", Context.MODE_PRIVATE);
    private Path folder;
    private StandInServer server;

    /**
     * The server on a free pair of loopback ports (HTTP, and HTTPS for the tracking hits), and the
     * app's fresher profile (files/config.xml): the shipped one pointed at them.
     */
    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("standin");
        Files.copy(new File("stubs/sample-data/tls.p12").toPath(), folder.resolve("tls.p12"));
        int port;
        for (int i = 0; ; i++) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            server = new StandInServer(folder.toFile());
            try {
                server.start(port);
                break;
            } catch (java.net.BindException e) { // the next port was taken
                if (i == 20) throw e;
            }
        }
        String config = new String(app.getAssets().open("config.xml").readAllBytes(), "UTF-8");
        Files.write(new File(app.getFilesDir(), "config.xml").toPath(), config.replace("localhost:8642",
                "localhost:" + port).replace("localhost:8643", "localhost:" + (port + 1)).getBytes("UTF-8"));
        DataProvider.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void screenTrackingCallArrivesAsHitWithFilledParams() throws Exception {
        prefs.edit().putString("dorrivanProduct", "Top Stories").putString("dorrivanPageName", "Top Stories: Ottawa")
                .putString("dorrivanChannel", "Other").commit();
        TrackingParameters.sendTracking(DataProvider.getInstance(1, app), app, "dorrivan");
        String hit = null;
        for (int i = 0; i < 200 && hit == null; i++, Thread.sleep(50))
            for (String h : server.hits.toArray(new String[0]))
                if (h.contains("Top+Stories%3A+Ottawa")) hit = h;
        assertTrue(hit, hit.startsWith("GET /b/ss/weathereye/0/"));
        assertTrue(hit, hit.contains("&pageName=Top+Stories%3A+Ottawa&") && hit.contains("&ch=Other&")
                && hit.contains("&c1=Top+Stories&") && hit.contains("&c3=en&") && !hit.contains("&c2="));
    }

    /** Runs the task as the service does; returns the stand-in's stored fields of the user. */
    private TreeMap<Object, Object> sync(boolean due) throws Exception {
        if (due) prefs.edit().putLong("UUP_LASTUPDATE_TIMESTAMP", 0).commit();
        new ConfigUpdateTask(app).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        File f = folder.resolve("uup/" + prefs.getString("UUP_UNIQUEID", null) + ".properties").toFile();
        Properties p = new Properties();
        if (f.isFile()) try (FileReader in = new FileReader(f)) { p.load(in); }
        return new TreeMap<>(p);
    }

    @Test
    public void profileSyncAddsUserThenSyncsAndDeletesFieldsOfSavedCities() throws Exception {
        LocationSearchResult found = CityTest.search();
        CityTable.insertCity(app, found.cityResults[0], CitySource.MANUAL);
        int airport = Integer.parseInt(CityTable.getCityIdFromUri(
                CityTable.insertCity(app, found.airportResults[0], CitySource.MANUAL)));

        assertEquals("{}", sync(false).toString());
        assertEquals(1, folder.resolve("uup").toFile().list().length);
        prefs.edit().putBoolean("systemSelectorLeftSelected", false).commit();
        assertEquals("{}", sync(false).toString()); // not due yet
        assertEquals("{city1=Ottawa, city2=Ottawa Airport, postal1=K1A0B1, units=imperial}", sync(true).toString());

        app.getContentResolver().delete(ContentUris.withAppendedId(CityTable.CONTENT_URI, airport), null, null);
        prefs.edit().putBoolean("systemSelectorLeftSelected", true).commit();
        assertEquals("{city1=Ottawa, postal1=K1A0B1, units=metric}", sync(true).toString());

        Files.delete(folder.resolve("uup/" + prefs.getString("UUP_UNIQUEID", null) + ".properties"));
        assertEquals("{}", sync(true).toString()); // unknown to the server: added again
        assertEquals(1, folder.resolve("uup").toFile().list().length);
    }
}
