/*
 * WeatherEye.db is checked in two ways. Through WeatherEyeDbHelper directly, the tests check that
 * a repeated place code is refused and that an observation needs an existing city id. Through
 * upgrade, a database of an older version is written by hand, StartupScreen opens it, and the
 * tests list the cities left in listIndex order, with the roaming one starred. The field opened
 * carries the place code of the city that StartupScreen passes on, so each test can check it next
 * to the kept names.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeatherEye.db: the schema's keys and triggers, and the rebuild that keeps the saved and roaming cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherEyeDbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String opened;

    /**
     * Builds a minimal city row; the tests vary only placeCode.
     */
    private static ContentValues city(String code) {
        ContentValues v = new ContentValues();
        v.put("placeCode", code);
        v.put("gridIndex", "");
        v.put("postalCode", "");
        return v;
    }

    @Test
    public void childRowsNeedTheirCityAndCitiesAreUnique() {
        SQLiteDatabase db = new WeatherEyeDbHelper(context).getWritableDatabase();
        long id = db.insert("cities", null, city("ON-143"));
        // insert returns -1 rather than throwing when a constraint fails, so the second ON-143 row
        // is refused.
        assertEquals(-1, db.insert("cities", null, city("ON-143")));
        ContentValues obs = new ContentValues();
        obs.put("_id", id);
        assertNotEquals(-1, db.insert("observations", null, obs));
        // id + 1 names no city, so this observation row is refused.
        obs.put("_id", id + 1);
        assertEquals(-1, db.insert("observations", null, obs));
    }

    /**
     * Builds an old-version database, starts the app (which opens it) and returns the kept names;
     * opened is the place code of the city that the start opens.
     */
    private String upgrade(int version, String table, int roaming, Object[]... rows) {
        // Version 1 spells the province and country name columns with Fr and En, and later
        // versions with FR and EN. Only later versions have listIndex and citySource.
        String fr = version > 1 ? "FR" : "Fr", en = version > 1 ? "EN" : "En";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("WeatherEye.db"), null);
        old.execSQL("CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY, placeCode TEXT, cityNameFR TEXT, cityNameEN TEXT,"
                + " provinceCode TEXT, provinceName" + fr + " TEXT, provinceName" + en + " TEXT, countryCode TEXT,"
                + " countryName" + fr + " TEXT, countryName" + en + " TEXT, latitude DOUBLE, longitude DOUBLE"
                + (version > 1 ? ", listIndex INTEGER, citySource INTEGER)" : ")"));
        for (Object[] row : rows) {
            // The bound columns are _id, placeCode and cityNameEN, plus listIndex and citySource
            // after version 1. Each Object[] must therefore hold three or five values, in that
            // order.
            old.execSQL("INSERT INTO " + table + "(_id, placeCode, cityNameEN" + (version > 1 ? ", listIndex, citySource" : "")
                    + ") VALUES (?, ?, ?" + (version > 1 ? ", ?, ?)" : ")"), row);
        }
        // setVersion stamps the file with the old version, so the app treats it as that version
        // when it opens it.
        old.setVersion(version);
        old.close();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.Settings), 0);
        // ROAMINGCITY holds the old row id of the roaming city. It is read again after the start,
        // so the star follows whatever id the migration stores there.
        prefs.edit().putInt("ROAMINGCITY", roaming).commit();
        StartupScreen start = Robolectric.buildActivity(StartupScreen.class).setup().get();
        // This is the city in the CITY extra of the activity that StartupScreen starts next.
        opened = ((City) shadowOf(start).getNextStartedActivity().getParcelableExtra("CITY")).getPlaceCode();

        Cursor c = new WeatherEyeDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT _id, cityNameEN, listIndex FROM cities ORDER BY listIndex", null);
        StringBuilder kept = new StringBuilder();
        while (c.moveToNext()) {
            // A trailing "*" marks the row whose _id equals ROAMINGCITY after the migration; trim
            // drops the final space.
            kept.append(c.getString(1)).append(c.getInt(0) == prefs.getInt("ROAMINGCITY", -1) ? "* " : " ");
        }
        c.close();
        return kept.toString().trim();
    }

    @Test
    public void upgradeFromVersion5KeepsManualAndRoamingCities() {
        // Gatineau is temporary and not roaming, so it is dropped. Ottawa is manual, and Laval is
        // temporary but roaming (id 7), so both stay in listIndex order and the start opens Laval.
        int manual = CitySource.MANUAL.ordinal(), temporary = CitySource.TEMPORARY.ordinal();
        assertEquals("Ottawa Laval*", upgrade(5, "cities", 7,
                new Object[] {5, "QC-1", "Gatineau", 1, temporary},
                new Object[] {9, "ON-2", "Ottawa", 2, manual},
                new Object[] {7, "QC-3", "Laval", 3, temporary}));
        assertEquals("QC-3", opened);
    }

    @Test
    public void upgradeFromVersion1RenamesCityListAndRemapsTheRoamingCity() {
        // Version 1 rows have no source. Both cities from CityList are kept, Regina before
        // Halifax, and Halifax, the roaming row 8, is still starred and is the one opened.
        assertEquals("Regina Halifax*", upgrade(1, "CityList", 8,
                new Object[] {4, "SK-1", "Regina"},
                new Object[] {8, "NS-2", "Halifax"}));
        assertEquals("NS-2", opened);
    }
}
