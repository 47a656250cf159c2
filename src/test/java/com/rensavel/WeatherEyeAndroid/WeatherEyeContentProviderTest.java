/*
 * The test inserts a city and stores an observation keyed by the city's id, then reads the
 * observation back through the item URI that ends in that id. It then deletes the city through the
 * city's own URI and checks that the observation went with it.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider's item URIs (the city id in the path) and the delete of a city with its data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherEyeContentProviderTest {
    @Test
    public void cityItemUrisReadAndDeleteTheCityWithItsData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri cityUri = CityTable.insertCity(context, CityTest.search().cityResults[0], CitySource.MANUAL);
        long id = ContentUris.parseId(cityUri);
        ContentValues obs = new ContentValues();
        // The observation's _id is the city id, not an id of its own, so withAppendedId on
        // observationsUri reaches this same row.
        obs.put("_id", id);
        obs.put("temperature", 21);
        resolver.insert(ObservationTable.observationsUri, obs);

        Uri obsUri = ContentUris.withAppendedId(ObservationTable.observationsUri, id);
        Cursor c = resolver.query(obsUri, new String[] {"temperature"}, null, null, null);
        c.moveToFirst();
        assertEquals(21, c.getInt(0));
        c.close();

        // The count is 1 even though the observation is removed too, so the returned number covers
        // only the city row.
        assertEquals(1, resolver.delete(cityUri, null, null));
        c = resolver.query(obsUri, new String[] {"temperature"}, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
