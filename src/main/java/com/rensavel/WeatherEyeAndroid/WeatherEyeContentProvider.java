package com.rensavel.WeatherEyeAndroid;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The platform creates instances. onCreate only builds the database helper, and each operation
 * asks that helper for a database every time it runs, so no connection is held in a field.
 */
public class WeatherEyeContentProvider extends ContentProvider
{
	/**
	 * Set once in onCreate and used by query, insert, update, delete and
	 * deleteCitiesAndRelatedData. The static helpers never touch it and build their own helper
	 * from the Context they are given.
	 */
	private WeatherEyeDbHelper dbHelper;
	/**
	 * Built once in the static block and shared by every instance. match returns one of the codes
	 * below, or NO_MATCH (-1), which falls into the default branch of each switch and throws.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Codes come in pairs. The odd code stands for a whole table and the next even code for the
	 * same table narrowed to one numeric id: cities is 101 and cities/7 is 102. The switches only
	 * need the values to be distinct, and nothing compares them numerically.
	 */
	private static final int CITIES = 101;
	private static final int CITY_ID = 102;
	private static final int OBSERVATIONS = 103;
	private static final int OBSERVATION_ID = 104;
	private static final int SHORT_TERM_FX = 105;
	private static final int SHORT_TERM_FX_ID = 106;
	private static final int SHORT_TERM_FX_PERIODS = 107;
	private static final int SHORT_TERM_FX_PERIODS_ID = 108;
	private static final int LONG_TERM_FX = 109;
	private static final int LONG_TERM_FX_ID = 110;
	private static final int LONG_TERM_FX_PERIODS = 111;
	private static final int LONG_TERM_FX_PERIODS_ID = 112;
	private static final int HOURLY_FX = 113;
	private static final int HOURLY_FX_ID = 114;
	private static final int HOURLY_FX_PERIODS = 115;
	private static final int HOURLY_FX_PERIODS_ID = 116;
	private static final int UV_OBSERVATIONS = 117;
	private static final int UV_OBSERVATIONS_ID = 118;
	private static final int UV_FX = 119;
	private static final int UV_FX_ID = 120;
	private static final int UV_FX_PERIODS = 121;
	private static final int UV_FX_PERIODS_ID = 122;
	private static final int AQ_OBSERVATIONS = 123;
	private static final int AQ_OBSERVATIONS_ID = 124;
	private static final int AQ_FX = 125;
	private static final int AQ_FX_ID = 126;
	private static final int AQ_FX_PERIODS = 127;
	private static final int AQ_FX_PERIODS_ID = 128;
	private static final int BUGS_FX = 129;
	private static final int BUGS_FX_ID = 130;
	private static final int BUGS_FX_PERIODS = 131;
	private static final int BUGS_FX_PERIODS_ID = 132;
	private static final int POLLEN_FX = 133;
	private static final int POLLEN_FX_ID = 134;
	private static final int POLLEN_FX_SOURCES = 135;
	private static final int POLLEN_FX_SOURCES_ID = 136;
	private static final int SPORE_FX = 137;
	private static final int SPORE_FX_ID = 138;
	private static final int WARNINGS = 139;
	private static final int WARNING_ID = 140;
	private static final int CONTENT_LAYERS = 141;
	private static final int CONTENT_LAYER_ID = 142;
	private static final int FLU_REPORTS = 143;
	private static final int FLU_REPORT_ID = 144;
	private static final int FLU_REPORT_COUNTS = 145;
	private static final int FLU_REPORT_COUNT_ID = 146;
	/**
	 * In this pair the numeric segment is a widget id rather than a city id. delete, query and
	 * update parse it with WidgetStore.getWidgetIdFromUri instead of CityTable.getCityIdFromUri.
	 */
	private static final int WIDGETS = 147;
	private static final int WIDGET_ID = 148;
	private static final int YESTERDAY = 149;
	private static final int YESTERDAY_ID = 150;
	private static final int LAST_OBSERVATION = 151;
	private static final int LAST_OBSERVATION_ID = 152;
	private static final int LAST_OBSERVATION_PERIODS = 153;
	private static final int LAST_OBSERVATION_PERIODS_ID = 154;
	private static final int SKI_REPORTS = 155;
	private static final int SKI_REPORTS_ID = 156;

	/**
	 * Raw HashMaps filled once in the static block from each table's contract class. query passes
	 * them to SQLiteQueryBuilder.setProjectionMap, so requested column names are translated
	 * through them. The entries themselves are defined in those classes.
	 */
	private static HashMap cityProjectionMap;
	private static HashMap observationProjectionMap;
	private static HashMap shortTermProjectionMap;
	private static HashMap shortTermPeriodsProjectionMap;
	private static HashMap longTermProjectionMap;
	private static HashMap longTermPeriodsProjectionMap;
	private static HashMap hourlyProjectionMap;
	private static HashMap hourlyPeriodsProjectionMap;
	private static HashMap uvObservationProjectionMap;
	private static HashMap uvForecastProjectionMap;
	private static HashMap uvPeriodsProjectionMap;
	private static HashMap aqObservationProjectionMap;
	private static HashMap aqForecastProjectionMap;
	private static HashMap aqPeriodsProjectionMap;
	private static HashMap bugsForecastProjectionMap;
	private static HashMap bugsPeriodsProjectionMap;
	private static HashMap pollenForecastProjectionMap;
	private static HashMap pollenSourcesProjectionMap;
	private static HashMap sporeForecastProjectionMap;
	private static HashMap warningsProjectionMap;
	private static HashMap contentLayersProjectionMap;
	private static HashMap fluReportProjectionMap;
	private static HashMap fluReportCountsProjectionMap;
	private static HashMap widgetProjectionMap;
	private static HashMap yesterdayProjectionMap;
	private static HashMap lastObservationProjectionMap;
	private static HashMap lastObservationPeriodsProjectionMap;
	private static HashMap skiReportProjectionMap;

	static
	{
		// NO_MATCH is the code given to the root, so a URI that fits none of the patterns added
		// below makes match return -1.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Every pattern uses the same authority. In the second form, # matches exactly one segment
		// made only of digits, so cities/7 yields CITY_ID while cities/abc or cities/7/x yield
		// NO_MATCH.
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "cities", CITIES);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "cities/#", CITY_ID);

		// observations
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "observations", OBSERVATIONS);
		// Item patterns such as observations/# carry a city id. The handlers read it with
		// CityTable.getCityIdFromUri and turn it into an _id filter.
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "observations/#", OBSERVATION_ID);

		// short term FX
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "shorttermfx", SHORT_TERM_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "shorttermfx/#", SHORT_TERM_FX_ID);

		// short term FX periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "shorttermfxperiods", SHORT_TERM_FX_PERIODS);
		// For a periods table the item form still holds a city id, not a period number. All of a
		// city's period rows share that id in _id, so one item URI addresses the whole set.
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "shorttermfxperiods/#", SHORT_TERM_FX_PERIODS_ID);

		// long term FX
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "longtermfx", LONG_TERM_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "longtermfx/#", LONG_TERM_FX_ID);

		// long term FX periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "longtermfxperiods", LONG_TERM_FX_PERIODS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "longtermfxperiods/#",
				LONG_TERM_FX_PERIODS_ID);

		// hourly FX
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "hourlyfx", HOURLY_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "hourlyfx/#", HOURLY_FX_ID);

		// hourly FX periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "hourlyfxperiods", HOURLY_FX_PERIODS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "hourlyfxperiods/#", HOURLY_FX_PERIODS_ID);

		// UV observations
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvobservations", UV_OBSERVATIONS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvobservations/#", UV_OBSERVATIONS_ID);

		// UV FX
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvfx", UV_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvfx/#", UV_FX_ID);

		// UV periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvfxperiods", UV_FX_PERIODS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "uvfxperiods/#", UV_FX_PERIODS_ID);

		// AQ observations
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqobservations", AQ_OBSERVATIONS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqobservations/#", AQ_OBSERVATIONS_ID);

		// AQ forecast
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqfx", AQ_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqfx/#", AQ_FX_ID);

		// AQ forecast periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqfxperiods", AQ_FX_PERIODS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "aqfxperiods/#", AQ_FX_PERIODS_ID);

		// bugs FX
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "bugsfx", BUGS_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "bugsfx/#", BUGS_FX_ID);

		// bugs FX periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "bugsfxperiods", BUGS_FX_PERIODS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "bugsfxperiods/#", BUGS_FX_PERIODS_ID);

		// pollen forecast
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "pollenfx", POLLEN_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "pollenfx/#", POLLEN_FX_ID);

		// pollen sources
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "pollenfxsources", POLLEN_FX_SOURCES);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "pollenfxsources/#", POLLEN_FX_SOURCES_ID);

		// spore forecast
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "sporefx", SPORE_FX);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "sporefx/#", SPORE_FX_ID);

		// warnings
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "warnings", WARNINGS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "warnings/#", WARNING_ID);

		// content layers
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "contentlayers", CONTENT_LAYERS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "contentlayers/#", CONTENT_LAYER_ID);

		// flu reports
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "flureports", FLU_REPORTS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "flureports/#", FLU_REPORT_ID);

		// flu report counts
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "flureportcounts", FLU_REPORT_COUNTS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "flureportcounts/#", FLU_REPORT_COUNT_ID);

		// widgets
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "weathereyewidgets", WIDGETS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "weathereyewidgets/#", WIDGET_ID);

		// yesterday high/low
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "yesterdayhl", YESTERDAY);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "yesterdayhl/#", YESTERDAY_ID);

		// last observation
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "lastobservation", LAST_OBSERVATION);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "lastobservation/#", LAST_OBSERVATION_ID);

		// last observation periods
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "lastobservationperiods",
				LAST_OBSERVATION_PERIODS);
		// Long path names are still single segments, so lastobservationperiods/5 matches the item
		// code and lastobservation/5 matches the other pair. The matcher compares whole segments,
		// not prefixes.
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "lastobservationperiods/#",
				LAST_OBSERVATION_PERIODS_ID);

		// ski reports
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "skireports", SKI_REPORTS);
		uriMatcher.addURI("com.rensavel.weathereyeandroid.weathereyecontentprovider", "skireports/#", SKI_REPORTS_ID);

		// The maps are fetched once and kept for the life of the process. The aqfx map comes from
		// WeatherEyeContract.buildProjectionMap, and insert and buildLastUpdateValues use
		// WeatherEyeContract.uri as the aqfx content URI.
		cityProjectionMap = CityTable.getProjectionMap();
		observationProjectionMap = ObservationTable.getProjectionMap();
		shortTermProjectionMap = ShortTermFxContract.columnMap();
		shortTermPeriodsProjectionMap = ShortTermFxPeriodsContract.getProjectionMap();
		longTermProjectionMap = LongTermFxContract.projectionMap();
		longTermPeriodsProjectionMap = LongTermPeriodsContract.projectionMap();
		hourlyProjectionMap = HourlyFxContract.getProjectionMap();
		hourlyPeriodsProjectionMap = HourlyFxPeriodsContract.getProjectionMap();
		uvObservationProjectionMap = UvObservationsContract.getProjectionMap();
		uvForecastProjectionMap = UvfxContract.getProjectionMap();
		uvPeriodsProjectionMap = UvfxPeriodsContract.getProjectionMap();
		aqObservationProjectionMap = AqObservationTable.getProjectionMap();
		aqForecastProjectionMap = WeatherEyeContract.buildProjectionMap();
		aqPeriodsProjectionMap = AqfxPeriodsContract.getProjectionMap();
		bugsForecastProjectionMap = BugsFxContract.getProjectionMap();
		bugsPeriodsProjectionMap = BugsFxPeriodContract.getProjectionMap();
		pollenForecastProjectionMap = PollenForecastContract.getProjectionMap();
		pollenSourcesProjectionMap = PollenSourceContract.getProjectionMap();
		sporeForecastProjectionMap = SporeContract.getProjectionMap();
		warningsProjectionMap = WarningsContract.getProjectionMap();
		contentLayersProjectionMap = ContentLayerTable.getProjectionMap();
		fluReportProjectionMap = FluReportContract.getProjectionMap();
		fluReportCountsProjectionMap = FluReportCountContract.getProjectionMap();
		widgetProjectionMap = WidgetStore.getProjectionMap();
		yesterdayProjectionMap = YesterdayHighLowContract.getProjectionMap();
		lastObservationProjectionMap = LastObservationContract.getProjectionMap();
		lastObservationPeriodsProjectionMap = LastObservationPeriodsContract.getProjectionMap();
		skiReportProjectionMap = SkiReportContract.getProjectionMap();
	}

	/**
	 * Asks this provider, through the resolver, for MAX(listIndex) over all cities, aliased as
	 * maxCityListIndex so the value can be found by column name. For example, rows with listIndex
	 * 0, 3 and 5 give 5. An empty table gives one row holding NULL, which the null check turns
	 * into 0, the same result as a single city at index 0.
	 */
	public static int getMaxCityListIndex(Context context)
	{
		Cursor cursor = context.getContentResolver().query(CityTable.CONTENT_URI,
				new String[] { "MAX( listIndex ) AS maxCityListIndex" }, null, null, null);
		try
		{
			int index = cursor.getColumnIndex("maxCityListIndex");
			if (!cursor.moveToFirst() || cursor.isNull(index))
			{
				return 0;
			}

			return cursor.getInt(index);
		}
		finally
		{
			// Closed in finally so the cursor is released on both return paths and also when
			// reading throws.
			cursor.close();
		}
	}

	/**
	 * Deletes the cities matched by selection, together with every row keyed by their ids in the
	 * dependent tables, and returns how many city rows were removed. The ids are collected first
	 * because the dependent tables store the city id in their own _id column, so the caller's
	 * selection, written against cities, cannot reach them. The widget table is not cleared here;
	 * instead, widgets found for a removed city are redrawn once the deletions are marked
	 * successful.
	 */
	private int deleteCitiesAndRelatedData(String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Get all city IDs to be deleted
		ArrayList<Integer> deletedCityIds = new ArrayList<Integer>();
		// Runs the caller's selection against cities to list the ids. The same selection and
		// arguments are reused unchanged for the final delete of the cities themselves.
		Cursor cursor = db.query("cities", new String[] { "_id" }, selection, selectionArgs, null, null,
				null);
		// The transaction covers the dependent deletes and the city delete, so a failure part-way
		// leaves every table as it was.
		db.beginTransaction();
		try
		{
			int columnIndex = cursor.getColumnIndex("_id");
			// One pass per matched city. If nothing matches, the loop never runs, the later city
			// delete removes nothing, and 0 is returned without touching any other table.
			while (cursor.moveToNext())
			{
				int cityId = cursor.getInt(columnIndex);
				deletedCityIds.add(cityId);

				// Delete dependent data
				String[] cityIdArray = new String[] { Integer.toString(cityId) };
				// The city id is bound as a parameter, so each call removes only rows whose _id
				// equals it. For example, city 7 clears _id = 7 from each of the 26 tables listed
				// here.
				db.delete("observations", "_id=?", cityIdArray);
				db.delete("shorttermfx", "_id=?", cityIdArray);
				db.delete("shorttermfxperiods", "_id=?", cityIdArray);
				db.delete("longtermfx", "_id=?", cityIdArray);
				db.delete("longtermfxperiods", "_id=?", cityIdArray);
				db.delete("hourlyfx", "_id=?", cityIdArray);
				db.delete("hourlyfxperiods", "_id=?", cityIdArray);
				db.delete("uvobservations", "_id=?", cityIdArray);
				db.delete("uvfx", "_id=?", cityIdArray);
				db.delete("uvfxperiods", "_id=?", cityIdArray);
				db.delete("aqobservations", "_id=?", cityIdArray);
				db.delete("aqfx", "_id=?", cityIdArray);
				db.delete("aqfxperiods", "_id=?", cityIdArray);
				db.delete("bugsfx", "_id=?", cityIdArray);
				db.delete("bugsfxperiods", "_id=?", cityIdArray);
				db.delete("pollenfx", "_id=?", cityIdArray);
				db.delete("pollenfxsources", "_id=?", cityIdArray);
				db.delete("sporefx", "_id=?", cityIdArray);
				db.delete("warnings", "_id=?", cityIdArray);
				db.delete("contentlayers", "_id=?", cityIdArray);
				db.delete("flureports", "_id=?", cityIdArray);
				db.delete("flureportcounts", "_id=?", cityIdArray);
				db.delete("yesterdayhl", "_id=?", cityIdArray);
				db.delete("lastobservation", "_id=?", cityIdArray);
				db.delete("lastobservationperiods", "_id=?",
						cityIdArray);
				// The list must name every table that stores per-city rows. A table left out would
				// keep rows for a city id that no longer exists in cities.
				db.delete("skireports", "_id=?", cityIdArray);
			}
		}
		catch (Throwable e)
		{
			// Close the cursor and end the transaction before passing the error on
			try
			{
				// On any failure the cursor is closed and the transaction is ended without
				// setTransactionSuccessful, which rolls back the deletes already made. The nested
				// finally ends the transaction even if close itself throws.
				cursor.close();
			}
			finally
			{
				db.endTransaction();
			}
			// Rethrowing a Throwable compiles without a throws clause because the try block can
			// raise only unchecked exceptions, so the caller receives the original exception.
			throw e;
		}

		// Delete cities
		int deletedCityCount = 0;
		try
		{
			// The cursor is closed before the city delete because its ids have already been copied
			// into deletedCityIds.
			cursor.close();
			deletedCityCount = db.delete("cities", selection, selectionArgs);
			// This is marked before the widget loop. A failure while refreshing widgets therefore
			// still lets endTransaction commit the deletions, and the exception then travels on to
			// the caller.
			db.setTransactionSuccessful();

			// Update widgets depending on deleted cities
			Context context = dbHelper.getContext();
			// For each removed id, WidgetCity.findByCityIdOrRoaming returns the widgets to redraw.
			// A null or empty result skips the update call for that id.
			for (int deletedCityId : deletedCityIds)
			{
				WidgetCity[] deletedWidgets = WidgetCity.findByCityIdOrRoaming(context, deletedCityId);
				if (deletedWidgets != null && deletedWidgets.length > 0)
				{
					// Passes only the widgets found for this id, together with the platform widget
					// manager for this context.
					WeatherEyeWidgetProvider.updateWidgets(context, AppWidgetManager.getInstance(context), deletedWidgets);
				}
			}
		}
		finally
		{
			// Always ends the transaction. It commits if setTransactionSuccessful ran above, and
			// rolls back if the city delete threw before that point.
			db.endTransaction();
		}

		// Counts only rows removed from cities. Deletions in the dependent tables are not
		// included.
		return deletedCityCount;
	}

	/**
	 * Reads the first row of column queryProjection[0] from the given URI as a long.
	 * Long.MIN_VALUE means there was no row or the value was NULL, so callers can tell a missing
	 * time from any real one. For example, a city with no uvfx row yields Long.MIN_VALUE. Only the
	 * first projection entry is read, even if more are passed.
	 */
	private static long queryLongValue(ContentResolver contentResolver, Uri queryUri, String[] queryProjection)
	{
		Cursor cursor = contentResolver.query(queryUri, queryProjection, null, null, null);
		try
		{
			// The column is looked up by the same name that was requested, so that name must also
			// be the column name the returned cursor uses.
			int columnIndex = cursor.getColumnIndex(queryProjection[0]);

			if (!cursor.moveToFirst() || cursor.isNull(columnIndex))
			{
				return Long.MIN_VALUE;
			}

			return cursor.getLong(columnIndex);
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Collects the dtGMT value for one city from 15 URIs, one resolver query each, into a
	 * ContentValues keyed by short names such as observation or skiReport. A missing row or NULL
	 * time is stored as Long.MIN_VALUE, so all 15 keys are always present. The keys are spelled in
	 * mixed case (AQObservation, Yesterday, LastObservation), and readers must use exactly these
	 * spellings.
	 */
	public static ContentValues buildLastUpdateValues(Context context, int cityId)
	{
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		// The same one-column projection is reused for every table, so each table queried below
		// must expose a dtGMT column.
		String[] queryProjection = new String[] { "dtGMT" };

		// Each URI is a table's content URI with the city id appended, so for city 7 the query is
		// narrowed to rows with _id = 7.
		values.put("observation",
				queryLongValue(contentResolver, ContentUris.withAppendedId(ObservationTable.observationsUri, cityId),
						queryProjection));
		values.put("shortTerm",
				queryLongValue(contentResolver, ContentUris.withAppendedId(ShortTermFxContract.contentUri, cityId),
						queryProjection));
		values.put("longTerm",
				queryLongValue(contentResolver, ContentUris.withAppendedId(LongTermFxContract.contentUri, cityId),
						queryProjection));
		values.put("hourly",
				queryLongValue(contentResolver, ContentUris.withAppendedId(HourlyFxContract.CONTENT_URI, cityId),
						queryProjection));
		values.put("uvObservation",
				queryLongValue(contentResolver, ContentUris.withAppendedId(UvObservationsContract.contentUri, cityId),
						queryProjection));
		values.put("uvForecast",
				queryLongValue(contentResolver, ContentUris.withAppendedId(UvfxContract.contentUri, cityId), queryProjection));
		values.put("AQObservation",
				queryLongValue(contentResolver, ContentUris.withAppendedId(AqObservationTable.aqObservationsUri, cityId),
						queryProjection));
		values.put(
				"AQForecast",
				queryLongValue(contentResolver, ContentUris.withAppendedId(WeatherEyeContract.uri, cityId), queryProjection));
		values.put(
				"bugsForecast",
				queryLongValue(contentResolver, ContentUris.withAppendedId(BugsFxContract.CONTENT_URI, cityId),
						queryProjection));
		values.put(
				"pollenForecast",
				queryLongValue(contentResolver, ContentUris.withAppendedId(PollenForecastContract.CONTENT_URI, cityId),
						queryProjection));
		values.put(
				"sporeForecast",
				queryLongValue(contentResolver, ContentUris.withAppendedId(SporeContract.CONTENT_URI, cityId),
						queryProjection));
		values.put(
				"fluReport",
				queryLongValue(contentResolver, ContentUris.withAppendedId(FluReportContract.CONTENT_URI, cityId),
						queryProjection));
		values.put("Yesterday", queryLongValue(contentResolver,
				ContentUris.withAppendedId(YesterdayHighLowContract.contentUri, cityId), queryProjection));
		values.put("LastObservation",
				queryLongValue(contentResolver, ContentUris.withAppendedId(LastObservationContract.CONTENT_URI, cityId),
						queryProjection));
		values.put(
				"skiReport",
				queryLongValue(contentResolver, ContentUris.withAppendedId(SkiReportContract.CONTENT_URI, cityId),
						queryProjection));
		return values;
	}

	/**
	 * Replaces all shorttermfxperiods rows for one city. The old rows are deleted through the
	 * resolver, then each element of valuesArray becomes one SELECT, joined by UNION ALL, inside a
	 * single INSERT. The city id fills _id in every row, and the 15 values are read by fixed key
	 * in the same order as the 16 listed columns, so adding a column means changing both lists
	 * together. valuesArray needs at least one element, because with none the statement has no
	 * SELECT part and execSQL rejects it.
	 */
	public static void insertShortTermPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		// Opens its own helper from the given Context rather than using the provider's dbHelper,
		// so this static method works without a provider instance. The connection is closed at the
		// end.
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		// The delete goes through the resolver to this provider's delete with the city id
		// appended. That removes the rows and notifies observers of that URI if any rows existed;
		// the later direct execSQL sends no notification of its own.
		contentResolver
				.delete(ContentUris.withAppendedId(ShortTermFxPeriodsContract.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO shorttermfxperiods( _id, periodNumber, periodType, dtLocal, weatherCode, temperature, feelsLike, windDirection, windSpeed, windGustSpeed, humidity, pop, rain, snow, rainRange, snowRange )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				// Each value is concatenated in its Java string form. Numbers become numeric
				// literals, and a missing or null value becomes the word null, which SQLite stores
				// as NULL. For example, cityId 5 with two periods gives INSERT INTO
				// shorttermfxperiods(...) SELECT 5, 1, ... UNION ALL SELECT 5, 2, ....
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", "
						+ valuesArray[i].get("periodType") + ", " + valuesArray[i].get("dtLocal")
						+ ", " + valuesArray[i].get("weatherCode") + ", "
						+ valuesArray[i].get("temperature") + ", "
						+ valuesArray[i].get("feelsLike") + ", "
						+ valuesArray[i].get("windDirection") + ", "
						+ valuesArray[i].get("windSpeed") + ", "
						+ valuesArray[i].get("windGustSpeed") + ", "
						+ valuesArray[i].get("humidity") + ", " + valuesArray[i].get("pop") + ", "
						+ valuesArray[i].get("rain") + ", " + valuesArray[i].get("snow") + ", "
						+ valuesArray[i].get("rainRange") + ", " + valuesArray[i].get("snowRange");
			}
			// All rows go in as one statement, so either every period is inserted or, if the
			// statement fails, none is. The delete above has already run by then.
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Counts the cities whose citySource equals the ordinal of CitySource.MANUAL, sent as a string
	 * bind argument. COUNT always produces one row, so the result is 0 when there are no manual
	 * cities. The stored number follows the enum's declaration order, because ordinal() changes if
	 * the constants are reordered.
	 */
	public static int countManualCities(Context context)
	{
		int cityCount = 0;
		Cursor cursor = context.getContentResolver().query(
				CityTable.CONTENT_URI,
				new String[] { "COUNT( _id ) AS cityCount" },
				"citySource=?",
				new String[] { String.valueOf(CitySource.MANUAL.ordinal()) },
				null);

		try
		{
			int index = cursor.getColumnIndex("cityCount");
			if (cursor.moveToFirst() && !cursor.isNull(index))
			{
				cityCount = cursor.getInt(index);
			}
		}
		finally
		{
			cursor.close();
		}

		return cityCount;
	}

	/**
	 * Uses the same replace-all pattern as insertShortTermPeriods for longtermfxperiods: 17
	 * columns, the city id plus 16 values read by key in column order, and one UNION ALL
	 * statement. valuesArray must not be empty.
	 */
	public static void insertLongTermPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		// Clears the city's old rows through the resolver so that the insert below starts from an
		// empty set for that id.
		contentResolver.delete(ContentUris.withAppendedId(LongTermPeriodsContract.contentUri, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO longtermfxperiods( _id, periodNumber, dtLocal, weatherCodeDay, weatherCodeNight, temperatureMin, temperatureMax, feelsLike, sunlightHours, windDirection, windSpeed, popDay, popNight, rain, snow, rainRange, snowRange )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				// The value order must follow the column list exactly: periodNumber, dtLocal,
				// weatherCodeDay, weatherCodeNight, then the rest. Swapping two keys here would
				// store values in the wrong columns, with no error when their types fit.
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", " + valuesArray[i].get("dtLocal")
						+ ", " + valuesArray[i].get("weatherCodeDay") + ", "
						+ valuesArray[i].get("weatherCodeNight") + ", "
						+ valuesArray[i].get("temperatureMin") + ", "
						+ valuesArray[i].get("temperatureMax") + ", "
						+ valuesArray[i].get("feelsLike") + ", "
						+ valuesArray[i].get("sunlightHours") + ", "
						+ valuesArray[i].get("windDirection") + ", "
						+ valuesArray[i].get("windSpeed") + ", " + valuesArray[i].get("popDay")
						+ ", " + valuesArray[i].get("popNight") + ", " + valuesArray[i].get("rain")
						+ ", " + valuesArray[i].get("snow") + ", " + valuesArray[i].get("rainRange")
						+ ", " + valuesArray[i].get("snowRange");
			}
			// Closes the connection opened at the top of this method.
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for hourlyfxperiods with 15 columns. Unlike the shorttermfxperiods insert, each
	 * row also stores dtGMT, placed last in both the column list and the SELECT. valuesArray must
	 * not be empty.
	 */
	public static void insertHourlyPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		// Old hourly periods for the city go first, through the provider, so the rows inserted
		// below are the only ones left for this id.
		contentResolver.delete(ContentUris.withAppendedId(HourlyFxPeriodsContract.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO hourlyfxperiods( _id, periodNumber, dtLocal, weatherCode, temperature, feelsLike, windDirection, windSpeed, windGustSpeed, pop, rain, snow, rainRange, snowRange, dtGMT )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				// For example, city 3 with a period whose rain key is absent produces ..., null,
				// ... at that position, and SQLite stores NULL in rain.
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", " + valuesArray[i].get("dtLocal")
						+ ", " + valuesArray[i].get("weatherCode") + ", "
						+ valuesArray[i].get("temperature") + ", "
						+ valuesArray[i].get("feelsLike") + ", "
						+ valuesArray[i].get("windDirection") + ", "
						+ valuesArray[i].get("windSpeed") + ", "
						+ valuesArray[i].get("windGustSpeed") + ", " + valuesArray[i].get("pop")
						+ ", " + valuesArray[i].get("rain") + ", " + valuesArray[i].get("snow")
						+ ", " + valuesArray[i].get("rainRange") + ", "
						+ valuesArray[i].get("snowRange") + ", " + valuesArray[i].get("dtGMT");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for uvfxperiods, which has three columns. For example, cityId 4 with periods 1
	 * and 2 holding uv_value 3 and 6 builds INSERT INTO uvfxperiods( _id, periodNumber, uv_value )
	 * SELECT 4, 1, 3 UNION ALL SELECT 4, 2, 6.
	 */
	public static void insertUvPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(UvfxPeriodsContract.contentUri, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO uvfxperiods( _id, periodNumber, uv_value )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", "
						+ valuesArray[i].get("uv_value");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for aqfxperiods, writing periodNumber, dtLocal, aqIndex and dtGMT after the city
	 * id in one statement. valuesArray must not be empty.
	 */
	public static void insertAqPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(AqfxPeriodsContract.contentUri, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO aqfxperiods( _id, periodNumber, dtLocal, aqIndex, dtGMT )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", " + valuesArray[i].get("dtLocal")
						+ ", " + valuesArray[i].get("aqIndex") + ", " + valuesArray[i].get("dtGMT");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for a city's pollenfxsources rows. These are numbered by sourceNumber rather
	 * than periodNumber, and each element also supplies sourceName, concentrationPerM3, level and
	 * sourceIndex in that order.
	 */
	public static void insertPollenSources(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old source data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(PollenSourceContract.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO pollenfxsources( _id, sourceNumber, sourceName, concentrationPerM3, level, sourceIndex )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("sourceNumber") + ", "
						+ valuesArray[i].get("sourceName") + ", "
						+ valuesArray[i].get("concentrationPerM3") + ", "
						+ valuesArray[i].get("level") + ", "
						+ valuesArray[i].get("sourceIndex");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for bugsfxperiods, nine columns in all. After periodNumber and dtLocal, the six
	 * speciesNLevel values follow in order 1 to 6.
	 */
	public static void insertBugsPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old periods data
		ContentResolver contentResolver = context.getContentResolver();
		// The delete uses BugsFxPeriodContract.BUGSFX_PERIOD_CONTENT_URI with the city id
		// appended, the same base URI that insert maps to bugsfxperiods.
		contentResolver.delete(ContentUris.withAppendedId(BugsFxPeriodContract.BUGSFX_PERIOD_CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO bugsfxperiods( _id, periodNumber, dtLocal, species1Level, species2Level, species3Level, species4Level, species5Level, species6Level )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", "
						+ valuesArray[i].get("dtLocal") + ", "
						+ valuesArray[i].get("species1Level") + ", "
						+ valuesArray[i].get("species2Level") + ", "
						+ valuesArray[i].get("species3Level") + ", "
						+ valuesArray[i].get("species4Level") + ", "
						+ valuesArray[i].get("species5Level") + ", "
						+ valuesArray[i].get("species6Level");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for a city's contentlayers rows. Each element contributes layerName and
	 * contentCode after the city id.
	 */
	public static void insertContentLayers(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old content layer data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(ContentLayerTable.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO contentlayers( _id, layerName, contentCode )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("layerName") + ", "
						+ valuesArray[i].get("contentCode");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for a city's warnings, except that values are passed as bind arguments. Each row
	 * adds SELECT cityId followed by twelve ? placeholders, and bindArgs collects the twelve
	 * values in the same order, so text such as message needs no quoting. An empty array skips the
	 * insert but still deletes the old rows and notifies, which leaves the city with no warnings.
	 */
	public static void insertWarnings(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		ContentResolver contentResolver = context.getContentResolver();

		// Delete old warnings data
		contentResolver.delete(ContentUris.withAppendedId(WarningsContract.contentUri, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		int numInserts = valuesArray.length;
		// With an empty array no statement is built, because it would have no SELECT part.
		if (numInserts > 0)
		{
			String sql = "INSERT INTO warnings( _id, language, source, location, n, discussion, warningId, name, message, status, type, dtGmt, expirationGmt )";
			// This array drives both the placeholders and the argument order. It must list the
			// same twelve names, in the same order, as the column list after _id.
			String[] columns = new String[] { "language", "source", "location", "n", "discussion", "warningId", "name",
					"message", "status", "type", "dtGmt", "expirationGmt" };
			ArrayList<Object> bindArgs = new ArrayList<Object>();
			// For example, two warnings for city 8 build SELECT 8, ?, ... with 12 placeholders,
			// then UNION ALL SELECT 8, ?, ..., with 24 bind arguments in row order.
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId;
				for (String column : columns)
				{
					sql += ", ?";
					bindArgs.add(valuesArray[i].get(column));
				}
			}
			// The connection is opened only when there is something to insert.
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null)
			{
				// execSQL binds the collected values by position, and a null value binds as SQL
				// NULL.
				db.execSQL(sql, bindArgs.toArray());
				db.close();
			}
		}

		// Notifies on the city's warnings URI even when nothing was inserted, because the direct
		// execSQL sends no notification and observers must see the cleared or replaced list.
		contentResolver.notifyChange(ContentUris.withAppendedId(WarningsContract.contentUri, cityId), null);
	}

	/**
	 * Replace-all for a city's flureportcounts rows. overall, weekly and fluGroup are concatenated
	 * as they are, while region goes through DatabaseUtils.sqlEscapeString, which wraps it in
	 * single quotes and doubles any quote inside: St. John's becomes 'St. John''s'. A null region
	 * is stored as the text null rather than SQL NULL, because String.valueOf turns it into that
	 * word before escaping.
	 */
	public static void insertFluReportCounts(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old flu report count data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(FluReportCountContract.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO flureportcounts( _id, overall, weekly, fluGroup, region )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("overall") + ", "
						+ valuesArray[i].get("weekly") + ", "
						+ valuesArray[i].get("fluGroup") + ", "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(valuesArray[i].get("region")));
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Replace-all for lastobservationperiods with 13 columns. Unlike the forecast tables, the row
	 * holds pressure, visibility and ceiling, and dtLocal comes last instead of after
	 * periodNumber, so the value order here follows this column list and no other.
	 */
	public static void insertLastObservationPeriods(Context context, ContentValues[] valuesArray, int cityId)
	{
		WeatherEyeDbHelper mOpenHelper = new WeatherEyeDbHelper(context);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Delete old period data
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ContentUris.withAppendedId(LastObservationPeriodsContract.CONTENT_URI, cityId), null, null/* selectionArgs */);

		// Execute SQL via UNION ALL select
		if (db != null)
		{
			String sql = "INSERT INTO lastobservationperiods( _id, periodNumber, weatherCode, temperature, windDirection, windSpeed, windGustSpeed, humidity, pressure, visibility, ceiling, feelsLike, dtLocal )";
			int numInserts = valuesArray.length;
			for (int i = 0; i < numInserts; ++i)
			{
				sql += (i > 0 ? " UNION ALL" : "") + " SELECT " + cityId + ", "
						+ valuesArray[i].get("periodNumber") + ", "
						+ valuesArray[i].get("weatherCode") + ", "
						+ valuesArray[i].get("temperature") + ", "
						+ valuesArray[i].get("windDirection") + ", "
						+ valuesArray[i].get("windSpeed") + ", "
						+ valuesArray[i].get("windGustSpeed") + ", "
						+ valuesArray[i].get("humidity") + ", "
						+ valuesArray[i].get("pressure") + ", "
						+ valuesArray[i].get("visibility") + ", "
						+ valuesArray[i].get("ceiling") + ", "
						+ valuesArray[i].get("feelsLike") + ", "
						+ valuesArray[i].get("dtLocal");
			}
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Removes rows for the matched URI and returns how many were removed. Cities go through
	 * deleteCitiesAndRelatedData so that their dependent rows go too; every other table is deleted
	 * directly. For item URIs the id becomes _id = n, and a caller selection that is not blank is
	 * appended with AND: warnings/12 with selection type=? deletes with _id = 12 AND type=?.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri))
		{
		case CITIES:
			// In the whole-table form a null selection reaches the helper as null, which matches
			// and deletes every city along with all of its dependent rows.
			count = deleteCitiesAndRelatedData(selection, selectionArgs);
			break;
		case CITY_ID:
			// The id is taken from the URI and folded into the selection. A selection made only of
			// whitespace counts as empty because of trim().
			String cityId = CityTable.getCityIdFromUri(uri);
			selection = "_id = " + cityId + (selection != null && selection.trim().length() != 0 ? " AND " + selection : "");
			count = deleteCitiesAndRelatedData(selection, selectionArgs);
			break;
		case OBSERVATIONS:
			// There is no cascade outside cities. Deleting here leaves the city row and its other
			// tables as they are.
			count = db.delete("observations", selection, selectionArgs);
			break;
		case OBSERVATION_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("observations", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SHORT TERM FX **********************************
		case SHORT_TERM_FX:
			count = db.delete("shorttermfx", selection, selectionArgs);
			break;
		case SHORT_TERM_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("shorttermfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case SHORT_TERM_FX_PERIODS:
			// Rows in periods tables for one city share one _id, so the item form removes all of a
			// city's periods at once. The static insert helpers rely on this before they rewrite
			// the periods.
			count = db.delete("shorttermfxperiods", selection, selectionArgs);
			break;
		case SHORT_TERM_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("shorttermfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LONG TERM FX **********************************
		case LONG_TERM_FX:
			count = db.delete("longtermfx", selection, selectionArgs);
			break;
		case LONG_TERM_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("longtermfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case LONG_TERM_FX_PERIODS:
			count = db.delete("longtermfxperiods", selection, selectionArgs);
			break;
		case LONG_TERM_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("longtermfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// HOURLY FX **********************************
		case HOURLY_FX:
			count = db.delete("hourlyfx", selection, selectionArgs);
			break;
		case HOURLY_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("hourlyfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case HOURLY_FX_PERIODS:
			count = db.delete("hourlyfxperiods", selection, selectionArgs);
			break;
		case HOURLY_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("hourlyfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// UV **********************************
		case UV_OBSERVATIONS:
			count = db.delete("uvobservations", selection, selectionArgs);
			break;
		case UV_OBSERVATIONS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("uvobservations", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case UV_FX:
			count = db.delete("uvfx", selection, selectionArgs);
			break;
		case UV_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("uvfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case UV_FX_PERIODS:
			count = db.delete("uvfxperiods", selection, selectionArgs);
			break;
		case UV_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("uvfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// AQ **********************************
		case AQ_OBSERVATIONS:
			count = db.delete("aqobservations", selection, selectionArgs);
			break;
		case AQ_OBSERVATIONS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("aqobservations", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case AQ_FX:
			count = db.delete("aqfx", selection, selectionArgs);
			break;
		case AQ_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("aqfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case AQ_FX_PERIODS:
			count = db.delete("aqfxperiods", selection, selectionArgs);
			break;
		case AQ_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("aqfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// BUGS forecast **********************************
		case BUGS_FX:
			count = db.delete("bugsfx", selection, selectionArgs);
			break;
		case BUGS_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("bugsfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case BUGS_FX_PERIODS:
			count = db.delete("bugsfxperiods", selection, selectionArgs);
			break;
		case BUGS_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("bugsfxperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// POLLEN forecast **********************************
		case POLLEN_FX:
			count = db.delete("pollenfx", selection, selectionArgs);
			break;
		case POLLEN_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("pollenfx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case POLLEN_FX_SOURCES:
			count = db.delete("pollenfxsources", selection, selectionArgs);
			break;
		case POLLEN_FX_SOURCES_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("pollenfxsources", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SPORE forecast **********************************
		case SPORE_FX:
			count = db.delete("sporefx", selection, selectionArgs);
			break;
		case SPORE_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("sporefx", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// WARNINGS **********************************
		case WARNINGS:
			count = db.delete("warnings", selection, selectionArgs);
			break;
		case WARNING_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("warnings", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// CONTENT LAYERS **********************************
		case CONTENT_LAYERS:
			count = db.delete("contentlayers", selection, selectionArgs);
			break;
		case CONTENT_LAYER_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("contentlayers", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// FLU REPORTS **********************************
		case FLU_REPORTS:
			count = db.delete("flureports", selection, selectionArgs);
			break;
		case FLU_REPORT_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("flureports", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case FLU_REPORT_COUNTS:
			count = db.delete("flureportcounts", selection, selectionArgs);
			break;
		case FLU_REPORT_COUNT_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("flureportcounts", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case WIDGETS:
			// Deleting from the widget table affects no city data, and cities are not touched.
			count = db.delete("weathereyewidgets", selection, selectionArgs);
			break;
		case WIDGET_ID:
			// Widget rows are addressed by widget id, parsed by WidgetStore rather than CityTable.
			String widgetId = WidgetStore.getWidgetIdFromUri(uri);
			count = db.delete("weathereyewidgets", "_id = " + widgetId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// YESTERDAY
		case YESTERDAY:
			count = db.delete("yesterdayhl", selection, selectionArgs);
			break;
		case YESTERDAY_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("yesterdayhl", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LAST OBSERVATION
		case LAST_OBSERVATION:
			count = db.delete("lastobservation", selection, selectionArgs);
			break;
		case LAST_OBSERVATION_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("lastobservation", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LAST OBSERVATION PERIODS
		case LAST_OBSERVATION_PERIODS:
			count = db.delete("lastobservationperiods", selection, selectionArgs);
			break;
		case LAST_OBSERVATION_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("lastobservationperiods", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SKI REPORTS
		case SKI_REPORTS:
			// Whole-table deletes of per-city tables also pass selectionArgs through unchanged, so
			// placeholders in selection must match them one for one.
			count = db.delete("skireports", selection, selectionArgs);
			break;
		case SKI_REPORTS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.delete("skireports", "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		default:
			// Also reached for NO_MATCH, for example a URI whose last segment is not numeric.
			throw new UnsupportedOperationException("Unknown Uri: " + uri);
		}

		// Observers of the request URI are told only when rows were removed, so an empty delete
		// triggers no requery.
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	/**
	 * Returns a MIME type for each URI code: vnd.android.cursor.dir for whole-table URIs and
	 * vnd.android.cursor.item for item URIs, with a subtype named after the table. Unmatched URIs
	 * throw rather than return null.
	 */
	@Override
	public String getType(Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
		case CITIES:
			return "vnd.android.cursor.dir/vnd.rensavel.cities";
		case CITY_ID:
			return "vnd.android.cursor.item/vnd.rensavel.cities";
		case OBSERVATIONS:
			return "vnd.android.cursor.dir/vnd.rensavel.observations";
		case OBSERVATION_ID:
			return "vnd.android.cursor.item/vnd.rensavel.observations";
		case SHORT_TERM_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.shorttermfx";
		case SHORT_TERM_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.shorttermfx";
		case SHORT_TERM_FX_PERIODS:
			// A periods item URI still reports an item type even though the query for it can
			// return several rows, one per period of that city.
			return "vnd.android.cursor.dir/vnd.rensavel.shorttermfxperiods";
		case SHORT_TERM_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.shorttermfxperiods";
		case LONG_TERM_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.longtermfx";
		case LONG_TERM_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.longtermfx";
		case LONG_TERM_FX_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.longtermfxperiods";
		case LONG_TERM_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.longtermfxperiods";
		case HOURLY_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.hourlyfx";
		case HOURLY_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.hourlyfx";
		case HOURLY_FX_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.hourlyfxperiods";
		case HOURLY_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.hourlyfxperiods";
		case UV_OBSERVATIONS:
			return "vnd.android.cursor.dir/vnd.rensavel.uvobservations";
		case UV_OBSERVATIONS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.uvobservations";
		case UV_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.uvfx";
		case UV_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.uvfx";
		case UV_FX_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.uvfxperiods";
		case UV_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.uvfxperiods";
		case AQ_OBSERVATIONS:
			return "vnd.android.cursor.dir/vnd.rensavel.aqobservations";
		case AQ_OBSERVATIONS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.aqobservations";
		case AQ_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.aqfx";
		case AQ_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.aqfx";
		case AQ_FX_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.aqfxperiods";
		case AQ_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.aqfxperiods";
		case BUGS_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.bugsfx";
		case BUGS_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.bugsfx";
		case BUGS_FX_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.bugsfxperiods";
		case BUGS_FX_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.bugsfxperiods";
		case POLLEN_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.pollenfx";
		case POLLEN_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.pollenfx";
		case POLLEN_FX_SOURCES:
			return "vnd.android.cursor.dir/vnd.rensavel.pollenfxsources";
		case POLLEN_FX_SOURCES_ID:
			return "vnd.android.cursor.item/vnd.rensavel.pollenfxsources";
		case SPORE_FX:
			return "vnd.android.cursor.dir/vnd.rensavel.sporefx";
		case SPORE_FX_ID:
			return "vnd.android.cursor.item/vnd.rensavel.sporefx";
		case WARNINGS:
			return "vnd.android.cursor.dir/vnd.rensavel.warnings";
		case WARNING_ID:
			return "vnd.android.cursor.item/vnd.rensavel.warnings";
		case CONTENT_LAYERS:
			return "vnd.android.cursor.dir/vnd.rensavel.contentlayers";
		case CONTENT_LAYER_ID:
			return "vnd.android.cursor.item/vnd.rensavel.contentlayers";
		case FLU_REPORTS:
			return "vnd.android.cursor.dir/vnd.rensavel.flureports";
		case FLU_REPORT_ID:
			return "vnd.android.cursor.item/vnd.rensavel.flureports";
		case FLU_REPORT_COUNTS:
			return "vnd.android.cursor.dir/vnd.rensavel.flureportcounts";
		case FLU_REPORT_COUNT_ID:
			return "vnd.android.cursor.item/vnd.rensavel.flureportcounts";
		case WIDGETS:
			return "vnd.android.cursor.dir/vnd.rensavel.weathereyewidgets";
		case WIDGET_ID:
			return "vnd.android.cursor.item/vnd.rensavel.weathereyewidgets";
		case YESTERDAY:
			return "vnd.android.cursor.dir/vnd.rensavel.yesterdayhl";
		case YESTERDAY_ID:
			return "vnd.android.cursor.item/vnd.rensavel.yesterdayhl";
		case LAST_OBSERVATION:
			return "vnd.android.cursor.dir/vnd.rensavel.lastobservation";
		case LAST_OBSERVATION_ID:
			return "vnd.android.cursor.item/vnd.rensavel.lastobservation";
		case LAST_OBSERVATION_PERIODS:
			return "vnd.android.cursor.dir/vnd.rensavel.lastobservationperiods";
		case LAST_OBSERVATION_PERIODS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.lastobservationperiods";
		case SKI_REPORTS:
			return "vnd.android.cursor.dir/vnd.rensavel.skireports";
		case SKI_REPORTS_ID:
			return "vnd.android.cursor.item/vnd.rensavel.skireports";
		default:
			throw new UnsupportedOperationException("Unknown Uri: " + uri);
		}
	}

	/**
	 * Inserts one row into the table named by a whole-table URI and rejects item URIs. The
	 * returned URI depends on the table. Cities get the new rowid appended; other tables get the
	 * _id supplied in values appended, or the bare content URI when values carry no _id. For
	 * example, inserting into shorttermfx with _id 7 returns ShortTermFxContract.contentUri ending
	 * in /7.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri contentUri;
		String tableName;

		switch (uriMatcher.match(uri))
		{
		case CITIES:
			contentUri = CityTable.CONTENT_URI;
			tableName = "cities";
			break;
		case CITY_ID:
			// Item URIs are refused because the row to insert is described by the values, not by
			// the URI.
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case OBSERVATIONS:
			contentUri = ObservationTable.observationsUri;
			tableName = "observations";
			break;
		case OBSERVATION_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case SHORT_TERM_FX:
			contentUri = ShortTermFxContract.contentUri;
			tableName = "shorttermfx";
			break;
		case SHORT_TERM_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case SHORT_TERM_FX_PERIODS:
			// Periods tables can be filled one row at a time through this method. The static
			// insert helpers instead write a whole set in one statement, bypassing it.
			contentUri = ShortTermFxPeriodsContract.CONTENT_URI;
			tableName = "shorttermfxperiods";
			break;
		case SHORT_TERM_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case LONG_TERM_FX:
			contentUri = LongTermFxContract.contentUri;
			tableName = "longtermfx";
			break;
		case LONG_TERM_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case LONG_TERM_FX_PERIODS:
			contentUri = LongTermPeriodsContract.contentUri;
			tableName = "longtermfxperiods";
			break;
		case LONG_TERM_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case HOURLY_FX:
			contentUri = HourlyFxContract.CONTENT_URI;
			tableName = "hourlyfx";
			break;
		case HOURLY_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case HOURLY_FX_PERIODS:
			contentUri = HourlyFxPeriodsContract.CONTENT_URI;
			tableName = "hourlyfxperiods";
			break;
		case HOURLY_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case UV_OBSERVATIONS:
			contentUri = UvObservationsContract.contentUri;
			tableName = "uvobservations";
			break;
		case UV_OBSERVATIONS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case UV_FX:
			contentUri = UvfxContract.contentUri;
			tableName = "uvfx";
			break;
		case UV_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case UV_FX_PERIODS:
			contentUri = UvfxPeriodsContract.contentUri;
			tableName = "uvfxperiods";
			break;
		case UV_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case AQ_OBSERVATIONS:
			contentUri = AqObservationTable.aqObservationsUri;
			tableName = "aqobservations";
			break;
		case AQ_OBSERVATIONS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case AQ_FX:
			contentUri = WeatherEyeContract.uri;
			tableName = "aqfx";
			break;
		case AQ_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case AQ_FX_PERIODS:
			contentUri = AqfxPeriodsContract.contentUri;
			tableName = "aqfxperiods";
			break;
		case AQ_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case BUGS_FX:
			contentUri = BugsFxContract.CONTENT_URI;
			tableName = "bugsfx";
			break;
		case BUGS_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case BUGS_FX_PERIODS:
			contentUri = BugsFxPeriodContract.BUGSFX_PERIOD_CONTENT_URI;
			tableName = "bugsfxperiods";
			break;
		case BUGS_FX_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case POLLEN_FX:
			contentUri = PollenForecastContract.CONTENT_URI;
			tableName = "pollenfx";
			break;
		case POLLEN_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case POLLEN_FX_SOURCES:
			contentUri = PollenSourceContract.CONTENT_URI;
			tableName = "pollenfxsources";
			break;
		case POLLEN_FX_SOURCES_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case SPORE_FX:
			contentUri = SporeContract.CONTENT_URI;
			tableName = "sporefx";
			break;
		case SPORE_FX_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case WARNINGS:
			contentUri = WarningsContract.contentUri;
			tableName = "warnings";
			break;
		case WARNING_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case CONTENT_LAYERS:
			contentUri = ContentLayerTable.CONTENT_URI;
			tableName = "contentlayers";
			break;
		case CONTENT_LAYER_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case FLU_REPORTS:
			contentUri = FluReportContract.CONTENT_URI;
			tableName = "flureports";
			break;
		case FLU_REPORT_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case FLU_REPORT_COUNTS:
			contentUri = FluReportCountContract.CONTENT_URI;
			tableName = "flureportcounts";
			break;
		case FLU_REPORT_COUNT_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case WIDGETS:
			contentUri = WidgetStore.CONTENT_URI;
			tableName = "weathereyewidgets";
			break;
		case WIDGET_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case YESTERDAY:
			contentUri = YesterdayHighLowContract.contentUri;
			tableName = "yesterdayhl";
			break;
		case YESTERDAY_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case LAST_OBSERVATION:
			contentUri = LastObservationContract.CONTENT_URI;
			tableName = "lastobservation";
			break;
		case LAST_OBSERVATION_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case LAST_OBSERVATION_PERIODS:
			contentUri = LastObservationPeriodsContract.CONTENT_URI;
			tableName = "lastobservationperiods";
			break;
		case LAST_OBSERVATION_PERIODS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		case SKI_REPORTS:
			contentUri = SkiReportContract.CONTENT_URI;
			tableName = "skireports";
			break;
		case SKI_REPORTS_ID:
			throw new UnsupportedOperationException("Unsupported Uri for insert procedure: " + uri);
		default:
			// Besides unknown paths, NO_MATCH from a non-numeric or extra segment lands here.
			throw new UnsupportedOperationException("Unknown Uri: " + uri);
		}

		// Works on a copy made by the ContentValues copy constructor, so the caller's object is
		// left unchanged. Null values become an empty set.
		ContentValues initialValues = (values != null) ? new ContentValues(values) : new ContentValues();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// db.insert returns the new rowid, or -1 when the insert fails, and the check below
		// separates the two.
		long rowId = db.insert(tableName, null, initialValues);

		if (rowId > 0)
		{
			// The URI is matched a second time to tell cities apart. City rows are addressed by
			// their generated rowid, while rows of the other tables are addressed by the city id
			// carried in _id.
			Uri uriToNotify = (uriMatcher.match(uri) == CITIES) ? ContentUris.withAppendedId(contentUri, rowId)
					: (initialValues.containsKey("_id") ? ContentUris.withAppendedId(contentUri,
							initialValues.getAsLong("_id")) : contentUri);
			// Notifies on the request URI. The URI built above is only returned to the caller.
			getContext().getContentResolver().notifyChange(uri, null);
			return uriToNotify;
		}

		// Reached when db.insert reports failure by returning -1, so callers see an exception
		// rather than a null URI.
		throw new SQLException("Failed to insert row (Uri: " + uri + ")");
	}

	/**
	 * Creates the helper that query, insert, update and delete use. Each operation requests the
	 * connection itself through getReadableDatabase when it runs. A constructor call never yields
	 * null, so this returns true.
	 */
	@Override
	public boolean onCreate()
	{
		dbHelper = new WeatherEyeDbHelper(getContext());
		if (dbHelper != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds the query with SQLiteQueryBuilder. The switch picks the table and projection map, and
	 * item URIs add _id = n with appendWhere, which the builder combines with the caller's
	 * selection by AND, each part in parentheses. groupBy and having are always null. The returned
	 * cursor is registered for change notifications on the request URI, which the write methods
	 * here notify after changing rows.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		String cityId;
		switch (uriMatcher.match(uri))
		{
		case CITIES:
			queryBuilder.setTables("cities");
			queryBuilder.setProjectionMap(cityProjectionMap);
			break;
		case CITY_ID:
			queryBuilder.setTables("cities");
			queryBuilder.setProjectionMap(cityProjectionMap);
			// For example, cities/7 appends _id = 7, so a caller selection listIndex > ? becomes
			// (_id = 7) AND (listIndex > ?).
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case OBSERVATIONS:
			queryBuilder.setTables("observations");
			queryBuilder.setProjectionMap(observationProjectionMap);
			break;
		case OBSERVATION_ID:
			queryBuilder.setTables("observations");
			queryBuilder.setProjectionMap(observationProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case SHORT_TERM_FX:
			queryBuilder.setTables("shorttermfx");
			queryBuilder.setProjectionMap(shortTermProjectionMap);
			break;
		case SHORT_TERM_FX_ID:
			queryBuilder.setTables("shorttermfx");
			queryBuilder.setProjectionMap(shortTermProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case SHORT_TERM_FX_PERIODS:
			queryBuilder.setTables("shorttermfxperiods");
			queryBuilder.setProjectionMap(shortTermPeriodsProjectionMap);
			break;
		case SHORT_TERM_FX_PERIODS_ID:
			// For a periods table this filter returns every period row of the city, because all of
			// them hold the city id in _id.
			queryBuilder.setTables("shorttermfxperiods");
			queryBuilder.setProjectionMap(shortTermPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case LONG_TERM_FX:
			queryBuilder.setTables("longtermfx");
			queryBuilder.setProjectionMap(longTermProjectionMap);
			break;
		case LONG_TERM_FX_ID:
			queryBuilder.setTables("longtermfx");
			queryBuilder.setProjectionMap(longTermProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case LONG_TERM_FX_PERIODS:
			queryBuilder.setTables("longtermfxperiods");
			queryBuilder.setProjectionMap(longTermPeriodsProjectionMap);
			break;
		case LONG_TERM_FX_PERIODS_ID:
			queryBuilder.setTables("longtermfxperiods");
			queryBuilder.setProjectionMap(longTermPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case HOURLY_FX:
			queryBuilder.setTables("hourlyfx");
			queryBuilder.setProjectionMap(hourlyProjectionMap);
			break;
		case HOURLY_FX_ID:
			queryBuilder.setTables("hourlyfx");
			queryBuilder.setProjectionMap(hourlyProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case HOURLY_FX_PERIODS:
			queryBuilder.setTables("hourlyfxperiods");
			queryBuilder.setProjectionMap(hourlyPeriodsProjectionMap);
			break;
		case HOURLY_FX_PERIODS_ID:
			queryBuilder.setTables("hourlyfxperiods");
			queryBuilder.setProjectionMap(hourlyPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case UV_OBSERVATIONS:
			queryBuilder.setTables("uvobservations");
			queryBuilder.setProjectionMap(uvObservationProjectionMap);
			break;
		case UV_OBSERVATIONS_ID:
			queryBuilder.setTables("uvobservations");
			queryBuilder.setProjectionMap(uvObservationProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case UV_FX:
			queryBuilder.setTables("uvfx");
			queryBuilder.setProjectionMap(uvForecastProjectionMap);
			break;
		case UV_FX_ID:
			queryBuilder.setTables("uvfx");
			queryBuilder.setProjectionMap(uvForecastProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case UV_FX_PERIODS:
			queryBuilder.setTables("uvfxperiods");
			queryBuilder.setProjectionMap(uvPeriodsProjectionMap);
			break;
		case UV_FX_PERIODS_ID:
			queryBuilder.setTables("uvfxperiods");
			queryBuilder.setProjectionMap(uvPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case AQ_OBSERVATIONS:
			queryBuilder.setTables("aqobservations");
			queryBuilder.setProjectionMap(aqObservationProjectionMap);
			break;
		case AQ_OBSERVATIONS_ID:
			queryBuilder.setTables("aqobservations");
			queryBuilder.setProjectionMap(aqObservationProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case AQ_FX:
			queryBuilder.setTables("aqfx");
			queryBuilder.setProjectionMap(aqForecastProjectionMap);
			break;
		case AQ_FX_ID:
			queryBuilder.setTables("aqfx");
			queryBuilder.setProjectionMap(aqForecastProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case AQ_FX_PERIODS:
			queryBuilder.setTables("aqfxperiods");
			queryBuilder.setProjectionMap(aqPeriodsProjectionMap);
			break;
		case AQ_FX_PERIODS_ID:
			queryBuilder.setTables("aqfxperiods");
			queryBuilder.setProjectionMap(aqPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case BUGS_FX:
			queryBuilder.setTables("bugsfx");
			queryBuilder.setProjectionMap(bugsForecastProjectionMap);
			break;
		case BUGS_FX_ID:
			queryBuilder.setTables("bugsfx");
			queryBuilder.setProjectionMap(bugsForecastProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case BUGS_FX_PERIODS:
			queryBuilder.setTables("bugsfxperiods");
			queryBuilder.setProjectionMap(bugsPeriodsProjectionMap);
			break;
		case BUGS_FX_PERIODS_ID:
			queryBuilder.setTables("bugsfxperiods");
			queryBuilder.setProjectionMap(bugsPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case POLLEN_FX:
			queryBuilder.setTables("pollenfx");
			queryBuilder.setProjectionMap(pollenForecastProjectionMap);
			break;
		case POLLEN_FX_ID:
			queryBuilder.setTables("pollenfx");
			queryBuilder.setProjectionMap(pollenForecastProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case POLLEN_FX_SOURCES:
			queryBuilder.setTables("pollenfxsources");
			queryBuilder.setProjectionMap(pollenSourcesProjectionMap);
			break;
		case POLLEN_FX_SOURCES_ID:
			queryBuilder.setTables("pollenfxsources");
			queryBuilder.setProjectionMap(pollenSourcesProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case SPORE_FX:
			queryBuilder.setTables("sporefx");
			queryBuilder.setProjectionMap(sporeForecastProjectionMap);
			break;
		case SPORE_FX_ID:
			queryBuilder.setTables("sporefx");
			queryBuilder.setProjectionMap(sporeForecastProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case WARNINGS:
			queryBuilder.setTables("warnings");
			queryBuilder.setProjectionMap(warningsProjectionMap);
			break;
		case WARNING_ID:
			queryBuilder.setTables("warnings");
			queryBuilder.setProjectionMap(warningsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case CONTENT_LAYERS:
			queryBuilder.setTables("contentlayers");
			queryBuilder.setProjectionMap(contentLayersProjectionMap);
			break;
		case CONTENT_LAYER_ID:
			queryBuilder.setTables("contentlayers");
			queryBuilder.setProjectionMap(contentLayersProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case FLU_REPORTS:
			queryBuilder.setTables("flureports");
			queryBuilder.setProjectionMap(fluReportProjectionMap);
			break;
		case FLU_REPORT_ID:
			queryBuilder.setTables("flureports");
			queryBuilder.setProjectionMap(fluReportProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case FLU_REPORT_COUNTS:
			queryBuilder.setTables("flureportcounts");
			queryBuilder.setProjectionMap(fluReportCountsProjectionMap);
			break;
		case FLU_REPORT_COUNT_ID:
			queryBuilder.setTables("flureportcounts");
			queryBuilder.setProjectionMap(fluReportCountsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case WIDGETS:
			queryBuilder.setTables("weathereyewidgets");
			queryBuilder.setProjectionMap(widgetProjectionMap);
			break;
		case WIDGET_ID:
			queryBuilder.setTables("weathereyewidgets");
			queryBuilder.setProjectionMap(widgetProjectionMap);
			// The widget id comes from WidgetStore, matching delete and update.
			queryBuilder.appendWhere("_id = " + WidgetStore.getWidgetIdFromUri(uri));
			break;
		case YESTERDAY:
			queryBuilder.setTables("yesterdayhl");
			queryBuilder.setProjectionMap(yesterdayProjectionMap);
			break;
		case YESTERDAY_ID:
			queryBuilder.setTables("yesterdayhl");
			queryBuilder.setProjectionMap(yesterdayProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case LAST_OBSERVATION:
			queryBuilder.setTables("lastobservation");
			queryBuilder.setProjectionMap(lastObservationProjectionMap);
			break;
		case LAST_OBSERVATION_ID:
			queryBuilder.setTables("lastobservation");
			queryBuilder.setProjectionMap(lastObservationProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case LAST_OBSERVATION_PERIODS:
			queryBuilder.setTables("lastobservationperiods");
			queryBuilder.setProjectionMap(lastObservationPeriodsProjectionMap);
			break;
		case LAST_OBSERVATION_PERIODS_ID:
			queryBuilder.setTables("lastobservationperiods");
			queryBuilder.setProjectionMap(lastObservationPeriodsProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		case SKI_REPORTS:
			queryBuilder.setTables("skireports");
			queryBuilder.setProjectionMap(skiReportProjectionMap);
			break;
		case SKI_REPORTS_ID:
			queryBuilder.setTables("skireports");
			queryBuilder.setProjectionMap(skiReportProjectionMap);
			cityId = CityTable.getCityIdFromUri(uri);
			queryBuilder.appendWhere("_id = " + cityId);
			break;
		default:
			throw new UnsupportedOperationException("Unknown Uri: " + uri);
		}

		// The builder translates projection through the map set above and then runs the query on a
		// database requested from the helper for this call.
		Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);
		// Registering on the request URI lets notifyChange calls from insert, update and delete
		// reach whatever is watching this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Applies values to the rows of the matched table. Item URIs restrict the rows to _id = n
	 * joined by AND with a caller selection that is not blank, as in delete. Unlike delete, cities
	 * have no special path, and the change notification is sent even when count is 0. For example,
	 * lastobservation/5 with a null selection updates the rows where _id = 5.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri))
		{
		case CITIES:
			// A plain update on cities. Dependent tables and widgets are left alone.
			count = db.update("cities", values, selection, selectionArgs);
			break;
		case CITY_ID:
			String cityId = CityTable.getCityIdFromUri(uri);
			// For example, cities/3 with selection citySource=? updates with _id = 3 AND
			// citySource=?, and selectionArgs fill only the caller's placeholders.
			count = db.update("cities", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case OBSERVATIONS:
			count = db.update("observations", values, selection, selectionArgs);
			break;
		case OBSERVATION_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("observations", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SHORT TERM FX **********************************
		case SHORT_TERM_FX:
			count = db.update("shorttermfx", values, selection, selectionArgs);
			break;
		case SHORT_TERM_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("shorttermfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case SHORT_TERM_FX_PERIODS:
			count = db.update("shorttermfxperiods", values, selection, selectionArgs);
			break;
		case SHORT_TERM_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("shorttermfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LONG TERM FX *******************************
		case LONG_TERM_FX:
			count = db.update("longtermfx", values, selection, selectionArgs);
			break;
		case LONG_TERM_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("longtermfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case LONG_TERM_FX_PERIODS:
			count = db.update("longtermfxperiods", values, selection, selectionArgs);
			break;
		case LONG_TERM_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("longtermfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// HOURLY FX **********************************
		case HOURLY_FX:
			count = db.update("hourlyfx", values, selection, selectionArgs);
			break;
		case HOURLY_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("hourlyfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case HOURLY_FX_PERIODS:
			count = db.update("hourlyfxperiods", values, selection, selectionArgs);
			break;
		case HOURLY_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("hourlyfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// UV **********************************
		case UV_OBSERVATIONS:
			count = db.update("uvobservations", values, selection, selectionArgs);
			break;
		case UV_OBSERVATIONS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("uvobservations", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case UV_FX:
			count = db.update("uvfx", values, selection, selectionArgs);
			break;
		case UV_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("uvfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case UV_FX_PERIODS:
			count = db.update("uvfxperiods", values, selection, selectionArgs);
			break;
		case UV_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("uvfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// AQ OBSERVATIONS ****************************
		case AQ_OBSERVATIONS:
			count = db.update("aqobservations", values, selection, selectionArgs);
			break;
		case AQ_OBSERVATIONS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("aqobservations", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case AQ_FX:
			count = db.update("aqfx", values, selection, selectionArgs);
			break;
		case AQ_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("aqfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case AQ_FX_PERIODS:
			count = db.update("aqfxperiods", values, selection, selectionArgs);
			break;
		case AQ_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("aqfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// BUGS FX **********************************
		case BUGS_FX:
			count = db.update("bugsfx", values, selection, selectionArgs);
			break;
		case BUGS_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("bugsfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case BUGS_FX_PERIODS:
			count = db.update("bugsfxperiods", values, selection, selectionArgs);
			break;
		case BUGS_FX_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("bugsfxperiods", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// POLLEN FX **********************************
		case POLLEN_FX:
			count = db.update("pollenfx", values, selection, selectionArgs);
			break;
		case POLLEN_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("pollenfx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case POLLEN_FX_SOURCES:
			count = db.update("pollenfxsources", values, selection, selectionArgs);
			break;
		case POLLEN_FX_SOURCES_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("pollenfxsources", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SPORE FX **********************************
		case SPORE_FX:
			count = db.update("sporefx", values, selection, selectionArgs);
			break;
		case SPORE_FX_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("sporefx", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// WARNINGS **********************************
		case WARNINGS:
			count = db.update("warnings", values, selection, selectionArgs);
			break;
		case WARNING_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("warnings", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// CONTENT LAYERS **********************************
		case CONTENT_LAYERS:
			count = db.update("contentlayers", values, selection, selectionArgs);
			break;
		case CONTENT_LAYER_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("contentlayers", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// FLU REPORTS **********************************
		case FLU_REPORTS:
			count = db.update("flureports", values, selection, selectionArgs);
			break;
		case FLU_REPORT_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("flureports", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		case FLU_REPORT_COUNTS:
			count = db.update("flureportcounts", values, selection, selectionArgs);
			break;
		case FLU_REPORT_COUNT_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("flureportcounts", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// WIDGETS
		case WIDGETS:
			count = db.update("weathereyewidgets", values, selection, selectionArgs);
			break;
		case WIDGET_ID:
			// Widget rows are matched on the widget id parsed by WidgetStore, not on a city id.
			String widgetId = WidgetStore.getWidgetIdFromUri(uri);
			count = db.update("weathereyewidgets", values, "_id = " + widgetId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// YESTERDAY
		case YESTERDAY:
			count = db.update("yesterdayhl", values, selection, selectionArgs);
			break;
		case YESTERDAY_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("yesterdayhl", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LAST OBSERVATION
		case LAST_OBSERVATION:
			count = db.update("lastobservation", values, selection, selectionArgs);
			break;
		case LAST_OBSERVATION_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("lastobservation", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// LAST OBSERVATION PERIODS
		case LAST_OBSERVATION_PERIODS:
			count = db.update("lastobservationperiods", values, selection, selectionArgs);
			break;
		case LAST_OBSERVATION_PERIODS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("lastobservationperiods", values, "_id = "
					+ cityId + (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		// SKI REPORTS
		case SKI_REPORTS:
			count = db.update("skireports", values, selection, selectionArgs);
			break;
		case SKI_REPORTS_ID:
			cityId = CityTable.getCityIdFromUri(uri);
			count = db.update("skireports", values, "_id = " + cityId
					+ (selection != null && selection.trim().length() != 0 ? " AND " + selection : ""), selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("Unknown Uri: " + uri);
		}

		// Sent for every matched URI, whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		// count is the number of rows SQLiteDatabase.update reports as changed, which can be 0
		// when the filter matches nothing.
		return count;
	}
}
