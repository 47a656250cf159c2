package com.rensavel.WeatherEyeAndroid;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.location.Location;
import android.net.Uri;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

/**
 * The background service. WeatherEyeServices_data (int extra DATA_CITYID) fetches each data type
 * of that city whose stored copy is older than the type's expireSec, and the aw, sw and top-story
 * feeds and the map coverage; WeatherEyeServices_system_timer finds the roaming city from the
 * network position and fetches its data; WeatherEyeServices_profile refreshes the profile.
 * A data document holds one element per row, named after its table, whose attributes are the
 * columns.
 */
public class WeatherEyeServices extends IntentService {

	/** Data type names with their key in WeatherEyeContentProvider.buildLastUpdateValues. */
	private static final String[] DATA_TYPES = { "observation", "observation", "yesterday", "Yesterday",
			"shortTerm", "shortTerm", "longTerm", "longTerm", "hourly", "hourly", "uvObservation", "uvObservation",
			"uvForecast", "uvForecast", "airQualityObservation", "AQObservation", "airQualityForecast", "AQForecast",
			"pollenForecast", "pollenForecast", "fluReport", "fluReport", "bugsForecast", "bugsForecast",
			"skiReport", "skiReport" };

	/** Feed data types with the file the loaders read and the preference of its time. */
	private static final String[] FEEDS = { "aw", "aw.xml", "awTimestamp", "sw", "sw.xml", "swTimestamp",
			"topStory", "topStory.xml", "topStoryTimestamp" };

	private CountDownLatch located;
	private Location location;

	public WeatherEyeServices() {
		super("WeatherEyeServices");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = (intent != null) ? intent.getAction() : null;
		if ("WeatherEyeServices_data".equals(action)) {
			DataProvider.getInstance(languageIndex(), this).refresh(this);
			fetchCityData(intent.getIntExtra("DATA_CITYID", -1));
			new ConfigUpdateTask(this).execute();
			if (LocationDataUpdateTask.hasNeverUpdated(this))
				new LocationDataUpdateTask(this).execute();
		} else if ("WeatherEyeServices_system_timer".equals(action)) {
			updateRoamingCity();
		} else if ("WeatherEyeServices_profile".equals(action)) {
			DataProvider.getInstance(languageIndex(), this).refresh(this);
		}
	}

	private static int languageIndex() {
		return Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(getResources().getString(R.string.preference_root), MODE_PRIVATE);
	}

	private static boolean expired(long updateMillis, AlertFields type) {
		return type.endTime == null || WeatherUtils.isExpired(Math.max(updateMillis, 0L), 1000L * type.endTime);
	}

	final void fetchCityData(int cityId) {
		City city = City.getCity(this, cityId);
		DataProvider profile = DataProvider.getInstance(languageIndex(), this);
		if (city == null || profile == null || !WeatherUtils.isNetworkAvailable(this))
			return;
		ContentValues lastUpdate = WeatherEyeContentProvider.buildLastUpdateValues(this, cityId);
		boolean fetched = false;
		for (int i = 0; i < DATA_TYPES.length; i += 2) {
			AlertFields type = profile.findDataType(DATA_TYPES[i]);
			if (type == null || type.url == null || !expired(lastUpdate.getAsLong(DATA_TYPES[i + 1]), type))
				continue;
			String url = TrackingParameters.replacePlaceholders(type.url.replaceAll("\\{16\\}", city.getPlaceCode()),
					this, true);
			InputStream in = WeatherUtils.fetchStream(url, new DefaultHttpClient());
			fetched |= in != null && storeRows(in, cityId);
		}
		// the write tells the city's observers, which ask for data again: only after new data
		if (fetched) {
			ContentValues values = new ContentValues();
			values.put("lastUpdate", System.currentTimeMillis());
			getContentResolver().update(ContentUris.withAppendedId(CityTable.CONTENT_URI, cityId), values, null, null);
		}
		// the city's widgets, and the roaming ones when it is the roaming city, show what is stored now
		WeatherEyeWidgetProvider.updateWidgets(this, AppWidgetManager.getInstance(this), WidgetCity.findByCityIdOrRoaming(this, cityId));

		SharedPreferences prefs = prefs();
		for (int i = 0; i < FEEDS.length; i += 3) {
			AlertFields type = profile.findDataType(FEEDS[i]);
			if (type != null && type.url != null && expired(prefs.getLong(FEEDS[i + 2], 0), type)
					&& saveFile(TrackingParameters.replacePlaceholders(type.url, this, true), FEEDS[i + 1]))
				prefs.edit().putLong(FEEDS[i + 2], System.currentTimeMillis()).commit();
		}
		if (profile.getMapLayerCoverage() != null)
			saveFile(profile.getMapLayerCoverage(), "mapCoverage.xml");
	}

	private boolean saveFile(String url, String fileName) {
		byte[] body = WeatherUtils.fetchBytes(url, new DefaultHttpClient());
		if (body == null)
			return false;
		try {
			FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Rows of tables that have an insert…Periods helper go through it, their text values quoted
	 * for its SQL; the other tables are replaced through the provider, the city's row last, with
	 * dtGMT (the time of the update) set to now unless the row gives it. Returns false, storing
	 * nothing, when the answer does not parse.
	 */
	private boolean storeRows(InputStream in, int cityId) {
		Map<String, ArrayList<ContentValues>> tables = new LinkedHashMap<String, ArrayList<ContentValues>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					ContentValues row = new ContentValues();
					for (int i = 0; i < parser.getAttributeCount(); i++)
						row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					if (!tables.containsKey(parser.getName()))
						tables.put(parser.getName(), new ArrayList<ContentValues>());
					tables.get(parser.getName()).add(row);
				}
			}
			in.close();
		} catch (Exception e) {
			try {
				in.close();
			} catch (Exception ignored) {
			}
			return false;
		}
		ArrayList<String> cityTables = new ArrayList<String>();
		for (Map.Entry<String, ArrayList<ContentValues>> table : tables.entrySet()) {
			String name = table.getKey();
			ContentValues[] rows = table.getValue().toArray(new ContentValues[0]);
			if (name.equals("warnings"))
				WeatherEyeContentProvider.insertWarnings(this, rows, cityId);
			else if (name.equals("flureportcounts"))
				WeatherEyeContentProvider.insertFluReportCounts(this, rows, cityId);
			else if (name.equals("shorttermfxperiods"))
				WeatherEyeContentProvider.insertShortTermPeriods(this, quoted(rows), cityId);
			else if (name.equals("longtermfxperiods"))
				WeatherEyeContentProvider.insertLongTermPeriods(this, quoted(rows), cityId);
			else if (name.equals("hourlyfxperiods"))
				WeatherEyeContentProvider.insertHourlyPeriods(this, quoted(rows), cityId);
			else if (name.equals("uvfxperiods"))
				WeatherEyeContentProvider.insertUvPeriods(this, quoted(rows), cityId);
			else if (name.equals("aqfxperiods"))
				WeatherEyeContentProvider.insertAqPeriods(this, quoted(rows), cityId);
			else if (name.equals("pollenfxsources"))
				WeatherEyeContentProvider.insertPollenSources(this, quoted(rows), cityId);
			else if (name.equals("bugsfxperiods"))
				WeatherEyeContentProvider.insertBugsPeriods(this, quoted(rows), cityId);
			else if (name.equals("contentlayers"))
				WeatherEyeContentProvider.insertContentLayers(this, quoted(rows), cityId);
			else if (name.equals("lastobservationperiods"))
				WeatherEyeContentProvider.insertLastObservationPeriods(this, quoted(rows), cityId);
			else
				cityTables.add(name);
		}
		for (String name : cityTables) {
			Uri uri = CityTable.CONTENT_URI.buildUpon().path(name).build();
			getContentResolver().delete(ContentUris.withAppendedId(uri, cityId), null, null);
			for (ContentValues row : tables.get(name)) {
				row.put("_id", cityId);
				if (!row.containsKey("dtGMT"))
					row.put("dtGMT", System.currentTimeMillis());
				getContentResolver().insert(uri, row);
			}
		}
		return true;
	}

	/** The helpers paste values into their SQL as they are: numbers stay, text is quoted. */
	private static ContentValues[] quoted(ContentValues[] rows) {
		for (ContentValues row : rows) {
			for (String key : new ArrayList<String>(row.keySet())) {
				String value = row.getAsString(key);
				if (value != null && !value.matches("-?\\d+(\\.\\d+)?"))
					row.put(key, DatabaseUtils.sqlEscapeString(value));
			}
		}
		return rows;
	}

	/** Called by NetworkLocationListener on the location thread. */
	final void onNetworkLocation(Location fix) {
		location = fix;
		located.countDown();
	}

	/**
	 * While roaming is on (ROAMINGCITY other than -1), the nearest place to the network position
	 * becomes the roaming city, stored as a TEMPORARY city, and its data is fetched; the timer is
	 * then set again.
	 */
	private void updateRoamingCity() {
		SharedPreferences prefs = prefs();
		if (prefs.getInt("ROAMINGCITY", -1) == -1)
			return;
		location = null;
		located = new CountDownLatch(1);
		LocationUpdateThread thread = new LocationUpdateThread(this, "WeatherEyeLocation");
		thread.start();
		try {
			located.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		thread.destroy();

		DataProvider profile = DataProvider.getInstance(languageIndex(), this);
		if (location != null && profile != null && profile.findSearchValue("gps") != null) {
			String url = profile.findSearchValue("gps").replaceAll("\\{53\\}", profile.getCityType())
					.replaceAll("\\{17\\}", String.valueOf(location.getLatitude()))
					.replaceAll("\\{18\\}", String.valueOf(location.getLongitude()));
			InputStream in = WeatherUtils.fetchStream(TrackingParameters.replacePlaceholders(url, this, true),
					new DefaultHttpClient());
			LocationSearchResult result = (in == null) ? null : LocationSearchResult.parse(in, profile.getCityType(),
					profile.getAirportsType(), profile.getSchoolsType(), profile.getParksType(), profile.getGolfType(),
					profile.getSkiType(), profile.getPostalCodeType(), profile.getGridIndexType());
			if (result != null && result.cityResults != null) {
				City city = result.cityResults[0];
				int cityId = CityTable.findCityId(this, city.getPlaceCode(), city.getPostalCode(), city.getGridIndex());
				boolean known = cityId != -1;
				// Adding the city tells the city list's observers; a known city is told of below.
				if (!known)
					cityId = Integer.parseInt(CityTable.getCityIdFromUri(
							CityTable.insertCity(this, city, CitySource.TEMPORARY)));
				prefs.edit().putInt("ROAMINGCITY", cityId).putFloat("LASTLATITUDE", (float) location.getLatitude())
						.putFloat("LASTLONGITUDE", (float) location.getLongitude()).commit();
				if (known)
					getContentResolver().notifyChange(CityTable.CONTENT_URI, null);
				WeatherUtils.pruneOldCities(this, cityId);
				fetchCityData(cityId);
			}
		}

		AlertFields observation = (profile != null) ? profile.findDataType("observation") : null;
		if (observation != null && observation.startTime != null && prefs.getInt("ROAMINGCITY", -1) >= 0) {
			Intent timer = new Intent(this, WeatherEyeServices.class);
			timer.setAction("WeatherEyeServices_system_timer");
			PendingIntent pending = PendingIntent.getService(this, 0, timer,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC,
					System.currentTimeMillis() + 1000L * observation.startTime, pending);
		}
	}
}
