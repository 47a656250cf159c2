/*
 * Keeps a local SQLite database with a cities table and many per-city weather, health, ski and
 * warning tables, each keyed by the city's _id. SQLiteOpenHelper calls onCreate to build the
 * schema on a fresh install and onUpgrade when the stored version is older than DATABASE_VERSION.
 * For stored versions up to 5, rebuildDatabase reads the cities to keep, drops every table,
 * rebuilds the schema through onCreate, and inserts those cities again. It then finds the new _id
 * of the roaming city and saves it in shared preferences. The roamingCity field carries that city
 * from readCityValues to saveRoamingCityIndex, so the read must run before the save.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class WeatherEyeDbHelper extends SQLiteOpenHelper
{
	/**
	 * File name that SQLiteOpenHelper opens or creates in the app's database directory.
	 */
	private static final String DATABASE_NAME = "WeatherEye.db";
	/**
	 * Compared by SQLiteOpenHelper with the version stored in the file; a lower stored value
	 * triggers onUpgrade. With a stored 3, the rebuild runs. With a stored 6, onUpgrade runs but
	 * neither branch matches, so the data stays as it is.
	 */
	private static final int DATABASE_VERSION = 7;

	/**
	 * Null until readCityValues meets the row whose _id equals the saved ROAMINGCITY preference;
	 * rebuildDatabase then passes it to saveRoamingCityIndex to find the city's new _id.
	 */
	private City roamingCity;
	/**
	 * Kept to reach resources, shared preferences and deleteDatabase during an upgrade.
	 */
	private Context context;

	WeatherEyeDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		roamingCity = null;
	}

	public final Context getContext()
	{
		return context;
	}

	/**
	 * Runs on a fresh database and again from rebuildDatabase after every table is dropped. Each
	 * child table gets a BEFORE INSERT trigger that aborts the insert when no cities row has the
	 * same _id.
	 */
	public final void onCreate(SQLiteDatabase db)
	{
		// The UNIQUE constraint rejects a second city with the same placeCode, gridIndex and
		// postalCode. Rows have no NOT NULL gaps on those columns, because readCityValues fills a
		// missing postal or grid code with an empty string.
		db.execSQL("CREATE TABLE cities( _id INTEGER PRIMARY KEY AUTOINCREMENT, placeCode TEXT NOT NULL, gridIndex TEXT NOT NULL, postalCode TEXT NOT NULL, prizmCode TEXT, cityNameFR TEXT, cityNameEN TEXT, provinceCode TEXT, provinceNameFR TEXT, provinceNameEN TEXT, countryCode TEXT, countryNameFR TEXT, countryNameEN TEXT, latitude DOUBLE, longitude DOUBLE, adCountryProv TEXT, adLocation TEXT, listIndex INTEGER, cityType INTEGER, citySource INTEGER, lastUpdate UNSIGNED BIG INT,  UNIQUE( placeCode,gridIndex,postalCode ) );");
		// _id is both UNIQUE and the city's _id, so each city holds at most one current
		// observation.
		db.execSQL("CREATE TABLE observations( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, weatherCode TEXT, temperature INTEGER, feelsLike INTEGER, windDirection TEXT, windSpeed INTEGER, windGustSpeed INTEGER, humidity INTEGER, pressure DOUBLE, visibility DOUBLE, ceiling INTEGER, sunriseTime TEXT, sunsetTime TEXT, nameFr TEXT, nameEn TEXT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		// Emulates the foreign key. The subquery yields NULL when the city is missing, and
		// RAISE(ABORT) then cancels the insert. Only inserts are checked; deleting a city does not
		// touch its child rows here.
		db.execSQL("CREATE TRIGGER fk_observations_cities BEFORE INSERT ON observations FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Header table pattern: one row per city holding the download time (dtGMT), with its
		// periods stored in a separate table keyed by the same _id.
		db.execSQL("CREATE TABLE shorttermfx( _id INTEGER NOT NULL UNIQUE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_shorttermfx_cities BEFORE INSERT ON shorttermfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// The composite key (_id, periodNumber) allows many periods per city but only one row per
		// period number.
		db.execSQL("CREATE TABLE shorttermfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, periodType INTEGER, dtLocal UNSIGNED BIG INT, weatherCode TEXT, temperature INTEGER, feelsLike INTEGER, windDirection TEXT, windSpeed INTEGER, windGustSpeed INTEGER, humidity INTEGER, pop INTEGER, rain DOUBLE, snow DOUBLE, rainRange TEXT, snowRange TEXT, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_shorttermfxperiods_cities BEFORE INSERT ON shorttermfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE longtermfx( _id INTEGER NOT NULL UNIQUE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_longtermfx_cities BEFORE INSERT ON longtermfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Long-term periods carry separate day and night weather codes and precipitation
		// probabilities, plus a min/max temperature pair.
		db.execSQL("CREATE TABLE longtermfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, dtLocal UNSIGNED BIG INT, weatherCodeDay TEXT, weatherCodeNight TEXT, temperatureMin INTEGER, temperatureMax INTEGER, feelsLike INTEGER, sunlightHours INTEGER, windDirection TEXT, windSpeed INTEGER, popDay INTEGER, popNight INTEGER, rain DOUBLE, snow DOUBLE, rainRange TEXT, snowRange TEXT, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_longtermfxperiods_cities BEFORE INSERT ON longtermfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE hourlyfx( _id INTEGER NOT NULL UNIQUE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_hourlyfx_cities BEFORE INSERT ON hourlyfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Hourly periods store both a local and a GMT time per row, unlike the short-term periods.
		db.execSQL("CREATE TABLE hourlyfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, dtLocal UNSIGNED BIG INT, weatherCode TEXT, temperature INTEGER, feelsLike INTEGER, windDirection TEXT, windSpeed INTEGER, windGustSpeed INTEGER, pop INTEGER, rain DOUBLE, snow DOUBLE, rainRange TEXT, snowRange TEXT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_hourlyfxperiods_cities BEFORE INSERT ON hourlyfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE lastobservation( _id INTEGER NOT NULL UNIQUE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_lastobservation_cities BEFORE INSERT ON lastobservation FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Same (_id, periodNumber) layout as the other period tables, with observation fields such
		// as pressure, visibility and ceiling.
		db.execSQL("CREATE TABLE lastobservationperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, dtLocal UNSIGNED BIG INT, weatherCode TEXT, temperature INTEGER, feelsLike INTEGER, windDirection TEXT, windSpeed INTEGER, windGustSpeed INTEGER, humidity INTEGER, pressure DOUBLE, visibility DOUBLE, ceiling INTEGER, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_lastobservationperiods_cities BEFORE INSERT ON lastobservationperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// One row per city holding the previous day's low and high temperatures.
		db.execSQL("CREATE TABLE yesterdayhl( _id INTEGER NOT NULL UNIQUE, temperatureMin DOUBLE, temperatureMax DOUBLE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_yesterdayhl_cities BEFORE INSERT ON yesterdayhl FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE uvobservations( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, uvIndex INTEGER, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_uvobservations_cities BEFORE INSERT ON uvobservations FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE uvfx( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, uvIndex INTEGER, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_uvfx_cities BEFORE INSERT ON uvfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// UV forecast periods hold only a numeric value per period number.
		db.execSQL("CREATE TABLE uvfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, uv_value DOUBLE, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_uvfxperiods_cities BEFORE INSERT ON uvfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE aqobservations( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, aqIndex INTEGER, pollutionCode TEXT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_aqobservations_cities BEFORE INSERT ON aqobservations FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE aqfx( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_aqfx_cities BEFORE INSERT ON aqfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE aqfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, dtLocal UNSIGNED BIG INT, aqIndex INTEGER, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_aqfxperiods_cities BEFORE INSERT ON aqfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE bugsfx( _id INTEGER NOT NULL UNIQUE, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_bugsfx_cities BEFORE INSERT ON bugsfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Six fixed level columns per period, one for each tracked species.
		db.execSQL("CREATE TABLE bugsfxperiods( _id INTEGER NOT NULL, periodNumber INTEGER NOT NULL, dtLocal UNSIGNED BIG INT, species1Level INTEGER, species2Level INTEGER, species3Level INTEGER, species4Level INTEGER, species5Level INTEGER, species6Level INTEGER, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, periodNumber ) );");
		db.execSQL("CREATE TRIGGER fk_bugsfxperiods_cities BEFORE INSERT ON bugsfxperiods FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// One pollen header per city with a start and end GMT date, whose per-source rows sit in
		// pollenfxsources.
		db.execSQL("CREATE TABLE pollenfx( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, startDateGMT UNSIGNED BIG INT, endDateGMT UNSIGNED BIG INT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_pollenfx_cities BEFORE INSERT ON pollenfx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// Keyed by sourceNumber rather than periodNumber, so each city holds one row per pollen
		// source.
		db.execSQL("CREATE TABLE pollenfxsources( _id INTEGER NOT NULL, sourceNumber INTEGER NOT NULL, sourceName TEXT, concentrationPerM3 INTEGER, level INTEGER, sourceIndex INTEGER, FOREIGN KEY( _id ) REFERENCES cities( _id ), PRIMARY KEY( _id, sourceNumber ) );");
		db.execSQL("CREATE TRIGGER fk_pollenfxsources_cities BEFORE INSERT ON pollenfxsources FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE sporefx( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, level INTEGER, sporeName TEXT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_sporefx_cities BEFORE INSERT ON sporefx FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		// No UNIQUE or primary key, so a city can hold any number of warning rows, including
		// duplicates.
		db.execSQL("CREATE TABLE warnings( _id INTEGER NOT NULL, language INTEGER, source TEXT, location TEXT, n TEXT, discussion TEXT, warningId TEXT, name TEXT, message TEXT, status TEXT, dtGmt UNSIGNED BIG INT, type INTEGER, expirationGmt UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_warnings_cities BEFORE INSERT ON warnings FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE contentlayers( _id INTEGER NOT NULL, layerName TEXT, contentCode TEXT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_contentlayers_cities BEFORE INSERT ON contentlayers FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		
		// Flu reports and their counts also have no key, so several rows per city are allowed.
		db.execSQL("CREATE TABLE flureports( _id INTEGER NOT NULL, level INTEGER, weekNumber INTEGER, startDateLocal UNSIGNED BIG INT, endDateLocal UNSIGNED BIG INT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_flureports_cities BEFORE INSERT ON flureports FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		db.execSQL("CREATE TABLE flureportcounts( _id INTEGER NOT NULL, overall INTEGER, weekly INTEGER, fluGroup INTEGER, region TEXT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		// The trigger name differs from its table name; the DROP TRIGGER in rebuildDatabase uses
		// this same spelling, and both must change together.
		db.execSQL("CREATE TRIGGER fk_flureportscounts_cities BEFORE INSERT ON flureportcounts FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");
		
		// One ski report per city, with lift and run counts and two free-text condition fields.
		db.execSQL("CREATE TABLE skireports( _id INTEGER NOT NULL UNIQUE, dtLocal UNSIGNED BIG INT, liftsOpen INTEGER, liftsTotal INTEGER, runsOpen INTEGER, runsTotal INTEGER, snowLast24h INTEGER, snowBase INTEGER, nameFr TEXT, nameEn TEXT, condition1 TEXT, condition2 TEXT, dtGMT UNSIGNED BIG INT, FOREIGN KEY( _id ) REFERENCES cities( _id ) );");
		db.execSQL("CREATE TRIGGER fk_skireports_cities BEFORE INSERT ON skireports FOR EACH ROW BEGIN SELECT CASE WHEN ( ( SELECT _id FROM cities WHERE _id = new._id ) IS NULL ) THEN RAISE( ABORT, 'Foreign Key Violation' ) END; END;");

		// Maps a widget _id to a city ID. It has no trigger, so cityID is not checked against the
		// cities table.
		db.execSQL("CREATE TABLE weathereyewidgets( _id INTEGER NOT NULL UNIQUE, cityID INTEGER NOT NULL );");
	}

	/**
	 * Only stored versions 5 and below are rebuilt. Versions 6 and above pass through both
	 * branches unchanged.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d("WeatherEyeContentProvider", "Upgrading database infrastructure from version " + Integer.toString(oldVersion) + " to version " + Integer.toString(newVersion));
		// Version 1 kept its cities in a table named CityList, which rebuildDatabase reads and
		// then drops.
		if (oldVersion <= 1)
		{
			rebuildDatabase(db, oldVersion);

			// Builds the app's databases directory from the package name and asks the context to
			// delete a separate WidgetInfo.db there.
			String packageName = context.getPackageName();
			String databaseLocation = "/data/data/" + packageName + "/databases/";
			context.deleteDatabase(databaseLocation + "WidgetInfo.db");
		}
		else if (oldVersion <= 5)
		{
			// Versions 2 to 5 get the same rebuild, without the extra database removal.
			rebuildDatabase(db, oldVersion);
		}
	}

	/**
	 * The steps must run in this order. The cities are read before any drop, the schema is
	 * recreated before the insert, and the roaming id is resolved only after the insert assigns
	 * new AUTOINCREMENT ids. Every weather table and the widget table lose their rows.
	 */
	private void rebuildDatabase(SQLiteDatabase db, int oldVersion)
	{
		Resources res = context.getResources();
		SharedPreferences prefs = context.getSharedPreferences(res.getString(R.string.Settings), Activity.MODE_PRIVATE);

		// Holds the roaming city's _id in the old table, or -1 when none is saved; a negative
		// value turns off the roaming search in readCityValues.
		int roamingCityIndex = prefs.getInt("ROAMINGCITY", -1);

		// Also sets the roamingCity field as a side effect when the saved id is found.
		ContentValues[] cities = readCityValues(db, oldVersion, roamingCityIndex);
		// Dropping a table in SQLite also removes its triggers, so each following DROP TRIGGER IF
		// EXISTS finds nothing. It does no harm either way.
		db.execSQL("DROP TABLE IF EXISTS observations");
		db.execSQL("DROP TRIGGER IF EXISTS fk_observations_cities");
		db.execSQL("DROP TABLE IF EXISTS shorttermfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_shorttermfx_cities");
		db.execSQL("DROP TABLE IF EXISTS shorttermfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_shorttermfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS longtermfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_longtermfx_cities");
		db.execSQL("DROP TABLE IF EXISTS longtermfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_longtermfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS hourlyfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_hourlyfx_cities");
		db.execSQL("DROP TABLE IF EXISTS hourlyfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_hourlyfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS lastobservation");
		db.execSQL("DROP TRIGGER IF EXISTS fk_lastobservation_cities");
		db.execSQL("DROP TABLE IF EXISTS lastobservationperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_lastobservationperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS yesterdayhl");
		db.execSQL("DROP TRIGGER IF EXISTS fk_yesterdayhl_cities");
		db.execSQL("DROP TABLE IF EXISTS uvobservations");
		db.execSQL("DROP TRIGGER IF EXISTS fk_uvobservations_cities");
		db.execSQL("DROP TABLE IF EXISTS uvfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_uvfx_cities");
		db.execSQL("DROP TABLE IF EXISTS uvfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_uvfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS aqobservations");
		db.execSQL("DROP TRIGGER IF EXISTS fk_aqobservations_cities");
		db.execSQL("DROP TABLE IF EXISTS aqfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_aqfx_cities");
		db.execSQL("DROP TABLE IF EXISTS aqfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_aqfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS bugsfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_bugsfx_cities");
		db.execSQL("DROP TABLE IF EXISTS bugsfxperiods");
		db.execSQL("DROP TRIGGER IF EXISTS fk_bugsfxperiods_cities");
		db.execSQL("DROP TABLE IF EXISTS pollenfx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_pollenfx_cities");
		db.execSQL("DROP TABLE IF EXISTS pollenfxsources");
		db.execSQL("DROP TRIGGER IF EXISTS fk_pollenfxsources_cities");
		db.execSQL("DROP TABLE IF EXISTS sporefx");
		db.execSQL("DROP TRIGGER IF EXISTS fk_sporefx_cities");
		db.execSQL("DROP TABLE IF EXISTS warnings");
		db.execSQL("DROP TRIGGER IF EXISTS fk_warnings_cities");
		db.execSQL("DROP TABLE IF EXISTS contentlayers");
		db.execSQL("DROP TRIGGER IF EXISTS fk_contentlayers_cities");
		
		db.execSQL("DROP TABLE IF EXISTS flureports");
		db.execSQL("DROP TRIGGER IF EXISTS fk_flureports_cities");
		db.execSQL("DROP TABLE IF EXISTS flureportcounts");
		db.execSQL("DROP TRIGGER IF EXISTS fk_flureportscounts_cities");
		
		db.execSQL("DROP TABLE IF EXISTS skireports");
		db.execSQL("DROP TRIGGER IF EXISTS fk_skireports_cities");
		// Widget to city links are discarded with no copy kept.
		db.execSQL("DROP TABLE IF EXISTS weathereyewidgets");

		// Uses the same table name choice as readCityValues, so the table that was read is the one
		// dropped.
		String citiesTable = "cities";
		if (oldVersion <= 1)
			citiesTable = "CityList";
		db.execSQL("DROP TABLE IF EXISTS " + citiesTable);

		// Recreates every table and trigger, including an empty cities table.
		onCreate(db);

		// Reinserted rows get fresh _id values, so the old ROAMINGCITY id no longer points at the
		// right city.
		insertCities(db, cities);
		// Passes the field set during readCityValues; when it is null, the preference is reset to
		// -1.
		saveRoamingCityIndex(db, oldVersion, roamingCity, prefs);
	}

	/**
	 * Finds the roaming city's new _id by a case-insensitive match on placeCode, postalCode and
	 * gridIndex, and always overwrites ROAMINGCITY with the result. It writes -1 when the city is
	 * null or unmatched.
	 */
	private static void saveRoamingCityIndex(SQLiteDatabase db, int oldVersion, City roamingCity, SharedPreferences prefs)
	{
		int roamingCityId = -1;
		if (roamingCity != null)
		{
			String citiesTable = "cities";

			// Scans every row because the match uses the three code columns rather than the id.
			Cursor cursor = db.query(citiesTable, null, null, null, null, null, null);

			int cityIdIdx = cursor.getColumnIndex("_id");
			int cityCodeIdx = cursor.getColumnIndex("placeCode");
			int postalCodeIdx = cursor.getColumnIndex("postalCode");
			int gridCodeIdx = cursor.getColumnIndex("gridIndex");

			try
			{
				while (cursor.moveToNext())
				{
					String cityCode = null;
					String postalCode = null;
					String gridCode = null;

					// A missing placeCode column leaves cityCode null. equalsIgnoreCase(null)
					// returns false, so no row can match.
					if (cityCodeIdx != -1)
						cityCode = cursor.getString(cityCodeIdx);

					// Falls back to an empty string, the same value readCityValues stores for a
					// missing postal code, so such cities still match.
					if (postalCodeIdx != -1)
						postalCode = cursor.getString(postalCodeIdx);
					else
						postalCode = "";

					if (gridCodeIdx != -1)
						gridCode = cursor.getString(gridCodeIdx);
					else
						gridCode = "";

					// The first row matching all three codes wins. Duplicates cannot exist because
					// of the UNIQUE constraint on the same three columns.
					if (roamingCity.getPlaceCode().equalsIgnoreCase(cityCode) && roamingCity.getPostalCode().equalsIgnoreCase(postalCode) && roamingCity.getGridIndex().equalsIgnoreCase(gridCode) && cityIdIdx != -1)
					{
						roamingCityId = cursor.getInt(cityIdIdx);
						break;
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				// Closed in finally, so the cursor is released even when the loop exits by break
				// or by an exception.
				cursor.close();
			}
		}
		Editor editor = prefs.edit();
		editor.putInt("ROAMINGCITY", roamingCityId);
		// commit writes the preference synchronously before the upgrade continues.
		editor.commit();
	}

	/**
	 * SQLiteDatabase.insert returns -1 instead of throwing when a row breaks a constraint, so a
	 * duplicate city triple is skipped and the loop goes on.
	 */
	private static void insertCities(SQLiteDatabase db, ContentValues[] cities)
	{
		for (ContentValues city : cities)
		{
			db.insert("cities", null, city);
		}
	}

	// Reads the manually added cities plus the stored roaming city from the old table.
	private ContentValues[] readCityValues(SQLiteDatabase db, int oldVersion, int roamingCityIndex)
	{
		ContentValues[] cities = null;
		// A negative saved index means no roaming city is searched for, so only manual cities are
		// kept.
		boolean findRoamingCity = roamingCityIndex >= 0;

		String orderBy = null;
		// Ordering by listIndex applies only from version 2 on; a version 1 table is read in
		// whatever order the query returns.
		if (oldVersion >= 2)
		{
			orderBy = "listIndex ASC";
		}

		String citiesTable = "cities";
		if (oldVersion <= 1)
			citiesTable = "CityList";

		// Queries all columns so that each column index can be looked up by name and checked for
		// -1 when absent.
		Cursor cursor = db.query(citiesTable, null, null, null, null, null, orderBy);

		List<ContentValues> cityValues = new ArrayList<ContentValues>(cursor.getCount());

		int cityIdIdx = cursor.getColumnIndex("_id");
		int cityCodeIdx = cursor.getColumnIndex("placeCode");
		int postalCodeIdx = cursor.getColumnIndex("postalCode");
		int gridCodeIdx = cursor.getColumnIndex("gridIndex");
		int prizmCodeIdx = cursor.getColumnIndex("prizmCode");
		int cityNameFrIdx = cursor.getColumnIndex("cityNameFR");
		int cityNameEnIdx = cursor.getColumnIndex("cityNameEN");
		int provCodeIdx = cursor.getColumnIndex("provinceCode");
		// Version 1 spelled the province and country name columns with a lower-case Fr/En suffix.
		// Later versions use FR/EN.
		int provNameFrIdx = cursor.getColumnIndex(oldVersion == 1 ? "provinceNameFr" : "provinceNameFR");
		int provNameEnIdx = cursor.getColumnIndex(oldVersion == 1 ? "provinceNameEn" : "provinceNameEN");
		int ctryCodeIdx = cursor.getColumnIndex("countryCode");
		int ctryNameFrIdx = cursor.getColumnIndex(oldVersion == 1 ? "countryNameFr" : "countryNameFR");
		int ctryNameEnIdx = cursor.getColumnIndex(oldVersion == 1 ? "countryNameEn" : "countryNameEN");
		int latitudeIdx = cursor.getColumnIndex("latitude");
		int longitudeIdx = cursor.getColumnIndex("longitude");
		int adCountryProvIdx = cursor.getColumnIndex("adCountryProv");
		int adLocationIdx = cursor.getColumnIndex("adLocation");
		int listIndexIdx = cursor.getColumnIndex("listIndex");
		int citySourceIdx = cursor.getColumnIndex("citySource");
		int cityTypeIdx = cursor.getColumnIndex("cityType");

		// Sequential list position handed out to cities whose stored listIndex is not carried
		// over.
		int listIndex = 1;
		try
		{
			while (cursor.moveToNext())
			{

				// Stays -1 when there is no _id column, so it can never equal a non-negative
				// roaming index.
				int cityID = -1;
				if (cityIdIdx != -1)
					cityID = cursor.getInt(cityIdIdx);
				// Tables without a citySource column treat every row as manual, so all of their
				// cities are kept.
				CitySource citySource = CitySource.MANUAL;
				if (citySourceIdx != -1)
					citySource = CitySource.fromId(cursor.getInt(citySourceIdx));
				// Keeps every manual city, plus the one row whose _id is the saved roaming index.
				// For example, with roamingCityIndex 4, a non-manual row with _id 4 is kept and
				// the other non-manual rows are dropped.
				if (citySource == CitySource.MANUAL || findRoamingCity && roamingCityIndex == cityID)
				{
					if (findRoamingCity && roamingCityIndex == cityID)
						roamingCity = City.fromCursor(cursor);

					ContentValues city = new ContentValues();

					// Read without a column check, unlike the postal and grid codes.
					city.put("placeCode", cursor.getString(cityCodeIdx));

					// Missing postal and grid codes become empty strings, because both columns are
					// NOT NULL in the new schema.
					if (postalCodeIdx != -1)
						city.put("postalCode", cursor.getString(postalCodeIdx));
					else
						city.put("postalCode", "");

					if (gridCodeIdx != -1)
						city.put("gridIndex", cursor.getString(gridCodeIdx));
					else
						city.put("gridIndex", "");

					// prizmCode is left out of the values when the column is absent, so the insert
					// leaves it NULL.
					if (prizmCodeIdx != -1)
						city.put("prizmCode", cursor.getString(prizmCodeIdx));

					city.put("cityNameFR", cursor.getString(cityNameFrIdx));
					city.put("cityNameEN", cursor.getString(cityNameEnIdx));
					city.put("provinceCode", cursor.getString(provCodeIdx));
					city.put("provinceNameFR", cursor.getString(provNameFrIdx));
					city.put("provinceNameEN", cursor.getString(provNameEnIdx));
					city.put("countryCode", cursor.getString(ctryCodeIdx));
					city.put("countryNameFR", cursor.getString(ctryNameFrIdx));
					city.put("countryNameEN", cursor.getString(ctryNameEnIdx));
					city.put("latitude", cursor.getDouble(latitudeIdx));
					city.put("longitude", cursor.getDouble(longitudeIdx));
					if (adCountryProvIdx != -1)
						city.put("adCountryProv", cursor.getString(adCountryProvIdx));
					else
						city.putNull("adCountryProv");
					if (adLocationIdx != -1)
						city.put("adLocation", cursor.getString(adLocationIdx));
					else
						city.putNull("adLocation");
					// The stored position is kept only for versions above 2; otherwise rows are
					// renumbered in read order. From version 2, three kept rows read by listIndex
					// ASC become 1, 2 and 3.
					if (listIndexIdx != -1 && oldVersion > 2)
						city.put("listIndex", cursor.getInt(listIndexIdx));
					else
						city.put("listIndex", listIndex++);
					// Without a cityType column, each city defaults to the ordinal of
					// LocationType.CITY.
					if (cityTypeIdx != -1)
						city.put("cityType", cursor.getInt(cityTypeIdx));
					else
						city.put("cityType", LocationType.CITY.ordinal());

					// Saved as the enum ordinal, the same integer form that the read side passes
					// to CitySource.fromId.
					city.put("citySource", citySource.ordinal());

					// Zero means the reinserted city carries no update time from the old table.
					city.put("lastUpdate", 0);
					cityValues.add(city);
				}
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		// An empty table, or one with no kept rows, yields a zero-length array, and insertCities
		// then inserts nothing.
		cities = new ContentValues[cityValues.size()];
		cityValues.toArray(cities);
		return cities;
	}

}
