/*
 * Writes an aw.xml feed into the app's files directory and checks that RSSWarning.loadWarnings
 * keeps only items whose location matches one of the given content layers, with title and
 * description read from each item. The layers helper builds the ContentLayer objects through
 * ContentLayer.fromCursor over a MatrixCursor.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.MatrixCursor;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aw/sw feed files the service saves, read back for the city's content layers. */
@RunWith(RobolectricTestRunner.class)
public class RSSWarningTest {
    /**
     * Each code becomes one EC_WARNING row whose _id is its index; the list is returned
     * unparameterised.
     */
    private static ArrayList layers(String... codes) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "layerName", "contentCode"});
        for (int i = 0; i < codes.length; i++) {
            cursor.addRow(new Object[] {i, "EC_WARNING", codes[i]});
        }
        ArrayList list = new ArrayList();
        while (cursor.moveToNext()) {
            list.add(ContentLayer.fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    @Test
    public void keepsOnlyItemsWhoseLocationMatchesALayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("aw.xml", Context.MODE_PRIVATE)) {
            out.write(("<rss><channel>"
                    + "<item><title>Storm</title><description>Heavy rain</description><location>ON</location></item>"
                    + "<item><title>Heat</title><description>Hot</description><location>BC</location></item>"
                    + "</channel></rss>").getBytes("UTF-8"));
        }

        // The layer code ON0042 keeps the item located ON and drops the one located BC, so one
        // warning of the two remains.
        RSSWarning[] warnings = RSSWarning.loadWarnings("aw", layers("ON0042"), context);

        assertEquals(1, warnings.length);
        assertEquals("Storm", warnings[0].getTitle());
        assertEquals("Heavy rain", warnings[0].getDescription());
        // No sw.xml was written, so that feed gives null rather than an empty array.
        assertNull(RSSWarning.loadWarnings("sw", layers("ON0042"), context));
    }
}
