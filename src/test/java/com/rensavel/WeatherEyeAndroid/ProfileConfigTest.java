/*
 * Loads the app profile through DataProvider.getInstance in language 1 (English links) and
 * language 0 (French links), and checks what its lookups return for the shipped config.xml asset.
 * It then checks that a copy written to the app's files directory with a higher version attribute
 * is the one used. A reset runs before each test, so one test's loaded profile cannot decide what
 * the next one sees. Every expected URL begins with the local address held in BASE.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile as the app loads it: DataProvider.getInstance over assets/ and files/config.xml. */
@RunWith(RobolectricTestRunner.class)
public class ProfileConfigTest {
    /**
     * Every URL the profile yields is expected to start with this address, so changing the host or
     * port in the asset means changing it here too.
     */
    private static final String BASE = "http://localhost:8642";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLoadedProfile() {
        // Resets DataProvider before each test, so the getInstance calls below load with the files
        // present in that test rather than reuse a profile from an earlier one.
        DataProvider.reset();
    }

    @Test
    public void shippedConfigAnswersEveryLookupInBothLanguages() {
        DataProvider en = DataProvider.getInstance(1, ctx);
        // Every listed data type must have an end time; the name is the assertion message, so a
        // failure names the missing type.
        for (String name : new String[] {"observation", "yesterday", "shortTerm", "longTerm", "hourly",
                "uvObservation", "uvForecast", "airQualityObservation", "airQualityForecast", "pollenForecast",
                "fluReport", "bugsForecast", "aw", "sw", "skiReport"})
            assertNotNull(name, en.findDataType(name).endTime);
        AlertFields obs = en.findDataType("observation");
        // The braced number is left in the URL as configured: the raw template is compared, not a
        // filled-in address.
        assertEquals(BASE + "/data/observation/{16}", obs.url);
        assertEquals(Integer.valueOf(3600), obs.endTime);
        assertEquals(BASE + "/search/gps?lat={17}&lon={18}&cat={53}", en.findSearchValue("gps"));
        assertEquals("postalCode", en.getPostalCodeType());
        assertEquals(BASE + "/links/privacy_en.html", en.findLink("privacy").link);

        // This call's URL is split between link and description, so the two are joined before
        // comparing.
        WarningAreaRecord sync = en.findTrackCall("uupSyncFields");
        assertEquals(HttpMethod.SYNCHRONIZE.toString(), sync.category);
        assertEquals(BASE + "/uup/syncFields?", sync.link + sync.description);
        assertEquals(Integer.valueOf(864000), sync.order);
        // The item at index 4 is cast to WarningHolder; if the profile's item order changes, the
        // cast throws ClassCastException.
        WarningHolder city2 = (WarningHolder) sync.items.get(4);
        assertEquals("city2", city2.link);
        assertEquals("{54}", city2.details.value);
        assertEquals(Integer.valueOf(1), city2.level);
        // This call's link is a bare host and port, without the http base.
        assertEquals("localhost:8643", en.findTrackCall("dorrivan").link);

        assertEquals(2, en.getMapLayers().size());
        ExtendedWarningRecord radar = (ExtendedWarningRecord) en.getMapLayers().get(0);
        assertEquals("radar", radar.title);
        assertEquals("Radar", radar.region);
        // A delta of 0 requires exactly 0.6.
        assertEquals(0.6, radar.score, 0);
        assertEquals(BASE + "/map/layers/radar.xml", radar.link);
        assertEquals(BASE + "/map/layers/radar/{45}/{47}/{43}.png", radar.code);
        assertEquals(BASE + "/map/metadata.xml", en.getMapBaseTileValue());

        DataProvider fr = DataProvider.getInstance(0, ctx);
        assertEquals(BASE + "/links/privacy_fr.html", fr.findLink("privacy").link);
        assertEquals("app_fr", fr.getAdOpsPlacement().getName());
        assertEquals(BASE + "/links/share_fr.html", fr.findShareType("email").link);
    }

    @Test
    public void fresherFilesConfigTakesPrecedenceOverTheAsset() throws Exception {
        // Copies the shipped asset into memory 8192 bytes at a time; the loop ends when read
        // returns -1 at end of stream.
        InputStream in = ctx.getAssets().open("config.xml");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        // Raises the version from 1 to 2 and moves the observation path under /data/v2/, so the
        // assertion can tell which file was read, because only this copy has the v2 path.
        String fresher = buf.toString("UTF-8").replace("version=\"1\"", "version=\"2\"")
                .replace("/data/observation/", "/data/v2/observation/");
        // MODE_PRIVATE overwrites any earlier files/config.xml.
        FileOutputStream out = ctx.openFileOutput("config.xml", Context.MODE_PRIVATE);
        out.write(fresher.getBytes("UTF-8"));
        out.close();

        // Since the reset ran first, this load happens after the file exists; the v2 URL shows
        // that the version 2 copy outranked the asset.
        assertEquals(BASE + "/data/v2/observation/{16}", DataProvider.getInstance(1, ctx).findDataType("observation").url);
    }
}
