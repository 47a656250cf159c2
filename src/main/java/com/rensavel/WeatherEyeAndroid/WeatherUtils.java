/*
 * Static helpers: unit conversions, UV and level lookups, time and expiry checks, network and HTTP
 * fetching, stream reading, and pruning of stored cities and cached PNG files. Each conversion
 * helper returns null when given null. The HTTP fetches return null instead of throwing when the
 * status is not 200, the body is missing or an exception occurs. fetchStream leaves its stream
 * open, and readStreamAsString is one way to read it and close it. Pruning works on the content
 * provider behind CityTable and on the app's files directory, using PngFilenameFilter to choose
 * cached images.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class WeatherUtils {

	/**
	 * Celsius to Fahrenheit as 1.8 × C + 32, with no rounding; e.g. 20.0 becomes 68.0.
	 */
	public static final Double toFahrenheit(final Double temperature) {

		Double convertedTemp = null;

		try {

			if (temperature != null) {

				convertedTemp = (1.8d * temperature.doubleValue()) + 32.0d;

			}

		} catch (final Exception e) {
		}

		return convertedTemp;

	}

	/**
	 * Converts through toFahrenheit and then rounds half up with Math.round; e.g. 21 gives 69.8,
	 * which is returned as 70.
	 */
	public static final Integer toFahrenheitInt(final Integer temperature) {

		Integer convertedTemp = null;

		try {

			if (temperature != null) {

				convertedTemp = Integer.valueOf((int) Math.round(toFahrenheit(temperature
						.doubleValue())));

			}

		} catch (final Exception e) {
		}

		return convertedTemp;

	}

	public static final Double toMiles(final Double distance) {

		Double convertedDistance = null;

		try {

			if (distance != null) {

				// km to miles, rounded to one decimal.
				convertedDistance = distance / 1.609344d;

				// The value is formatted to one decimal with English symbols so the separator is
				// always a dot, then parsed back with Double.valueOf. For example, 10 km is
				// 6.2137... miles, returned as 6.2.
				convertedDistance = Double.valueOf(new DecimalFormat("0.0",
						new DecimalFormatSymbols(Locale.ENGLISH))
						.format(convertedDistance));

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	public static final Integer toMilesInt(final Integer distance) {

		Integer convertedDistance = null;

		try {

			if (distance != null) {

				// Rounds to the nearest whole mile; e.g. 100 km is 62.137..., returned as 62.
				convertedDistance = (int) Math.round(distance.doubleValue() / 1.609344d);

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	public static final Double cmToInches(final Double distance) {

		Double convertedDistance = null;

		try {

			if (distance != null) {

				// Multiplies by inches per centimetre with no rounding; e.g. 2.54 cm gives about
				// 1.0.
				convertedDistance = 0.393700787d * distance;

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	public static final Integer cmToInchesFloor(final Integer distance) {

		Integer convertedDistance = null;

		try {

			if (distance != null) {

				// Floors instead of rounding, so a fraction of an inch is dropped; e.g. 5 cm is
				// 1.9685 in and returns 1.
				convertedDistance = Integer
						.valueOf((int) Math.floor(0.393700787d * (double) distance));

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	public static final Double cmToMm(final Double distance) {

		Double convertedDistance = null;

		try {

			if (distance != null) {

				convertedDistance = distance * 10.0d;

				// Rounded to two decimals by the same format-and-parse round trip with English
				// symbols; e.g. 0.25 cm becomes 2.5 mm.
				convertedDistance = Double.valueOf(new DecimalFormat("0.00",
						new DecimalFormatSymbols(Locale.ENGLISH))
						.format(convertedDistance));

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	/**
	 * kPa to millibars (1 kPa = 10 mb), rounded to one decimal. Null in, null out. Example: 101.3
	 * kPa becomes 1013.0 mb.
	 */
	public static final Double kpaToMillibars(final Double pressure) {

		if (pressure == null)
			return null;

		return Double.valueOf(new DecimalFormat("0.0",
				new DecimalFormatSymbols(Locale.ENGLISH)).format(pressure * 10.0d));

	}

	public static final Double mmToInches(final Double distance) {

		Double convertedDistance = null;

		try {

			if (distance != null) {

				// Multiplies by inches per millimetre with no rounding; e.g. 25.4 mm gives about
				// 1.0.
				convertedDistance = 0.0393700787d * distance;

			}

		} catch (final Exception e) {
		}

		return convertedDistance;

	}

	/**
	 * Picks a colour by UV band: 0–2 low, 3–5 moderate, 6–7 high, 8–10 very high, 11 and up
	 * extreme; e.g. 7 returns uvHigh. The bands cover every non-negative value, so the grey
	 * fallback is reached only for null or negative input.
	 */
	public static int getUvColor(final Context context, final Integer uvIndex) {

		final Resources resources = context.getResources();

		if (uvIndex != null && uvIndex >= 0) {

			if (uvIndex >= 0 && uvIndex <= 2) {

				return resources.getColor(R.color.uvLow);

			}

			if (uvIndex >= 3 && uvIndex <= 5) {

				return resources.getColor(R.color.uvModerate);

			}

			if (uvIndex >= 6 && uvIndex <= 7) {

				return resources.getColor(R.color.uvHigh);

			}

			if (uvIndex >= 8 && uvIndex <= 10) {

				return resources.getColor(R.color.uvVeryHigh);

			}

			if (uvIndex >= 11) {

				return resources.getColor(R.color.uvExtreme);

			}

		}

		return resources.getColor(android.R.color.darker_gray);

	}

	// One colour for each level from 1 to 10, a shared colour for any other value.
	public static int getLevelColor(final Resources resources, final Integer level) {

		// The level must not be null: switching on an Integer unboxes it, so null throws
		// NullPointerException and never reaches default.
		switch (level) {

			case 1:
				return resources.getColor(R.color.scale_level_1);

			case 2:
				return resources.getColor(R.color.scale_level_2);

			case 3:
				return resources.getColor(R.color.scale_level_3);

			case 4:
				return resources.getColor(R.color.scale_level_4);

			case 5:
				return resources.getColor(R.color.scale_level_5);

			case 6:
				return resources.getColor(R.color.scale_level_6);

			case 7:
				return resources.getColor(R.color.scale_level_7);

			case 8:
				return resources.getColor(R.color.scale_level_8);

			case 9:
				return resources.getColor(R.color.scale_level_9);

			case 10:
				return resources.getColor(R.color.scale_level_10);

			default:
				return resources.getColor(R.color.scale_level_11);

		}

	}

	/**
	 * Uses the same bands as getUvColor but returns the matching label string. Null or negative
	 * input returns an empty string.
	 */
	public static String getUvLabel(final Context context, final Integer uvIndex) {

		if (uvIndex != null && uvIndex >= 0) {

			final Resources resources = context.getResources();

			if (uvIndex >= 0 && uvIndex <= 2) {

				return resources.getString(R.string.uv_low);

			}

			if (uvIndex >= 3 && uvIndex <= 5) {

				return resources.getString(R.string.uv_moderate);

			}

			if (uvIndex >= 6 && uvIndex <= 7) {

				return resources.getString(R.string.uv_high);

			}

			if (uvIndex >= 8 && uvIndex <= 10) {

				return resources.getString(R.string.uv_veryHigh);

			}

			if (uvIndex >= 11) {

				return resources.getString(R.string.uv_extreme);

			}

		}

		return "";

	}

	// Current offset of the default time zone from UTC, including daylight
	// saving.
	public static final long getUtcOffsetMillis() {

		// (+/- DST)
		return Calendar.getInstance().get(Calendar.ZONE_OFFSET)
				+ Calendar.getInstance().get(Calendar.DST_OFFSET);

	}

	// Shifts the given millis back by the current UTC offset.
	public static final Date fromUtcMillis(final long utcMillis) {

		// Subtracts the offset. In a zone at UTC+2 with no daylight saving the offset is 7,200,000
		// ms, so the result is two hours earlier. The offset is read at call time, not at the
		// given instant, so instants on the other side of a daylight-saving change are shifted by
		// the current offset.
		return new Date(utcMillis
				+ (-1L * WeatherUtils.getUtcOffsetMillis()));

	}

	/**
	 * True once more than expiryMillis have passed since updateMillis. For example, an update 5
	 * minutes ago with a 10-minute expiry leaves 5 minutes, so the result is false. Exactly zero
	 * time left still counts as not expired.
	 */
	public static boolean isExpired(final long updateMillis, final long expiryMillis) {

		final long millisNow = System.currentTimeMillis();
		final long timeUsed = millisNow - updateMillis;
		final long timeLeft = expiryMillis - timeUsed;

		return !(timeLeft >= 0L);

	}

	public static boolean isNetworkAvailable(final Context context) {

		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A network that is connected or still connecting counts as available. No active network
		// gives false.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo()
						.isConnectedOrConnecting()) {

			return true;

		}

		return false;

	}

	/**
	 * Builds "package/version (Linux; U; Android release; locale; product) " followed by the
	 * system http.agent property.
	 */
	public static String buildUserAgent(final Context context) {

		// The user agent we will reveal to web servers.
		final String packageName = context.getPackageName();
		String packageVersion;

		try {

			packageVersion = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;

		} catch (final NameNotFoundException e) {

			// Used only when the package manager cannot find this app's own package.
			packageVersion = "4.1.0";

		}

		final StringBuilder builder = new StringBuilder();

		builder.append(packageName);
		builder.append("/");
		builder.append(packageVersion);
		builder.append(" (");

		// Should sufficiently represent device.
		builder.append("Linux; U; Android ");
		builder.append(android.os.Build.VERSION.RELEASE);
		builder.append("; ");
		builder.append(Locale.getDefault());
		builder.append("; ");
		builder.append(android.os.Build.PRODUCT);
		builder.append(") ");
		// If http.agent is unset, getProperty returns null and StringBuilder appends the text
		// "null".
		builder.append(System.getProperty("http.agent"));

		return builder.toString();

	}

	/**
	 * Sends a GET with 10-second connect and read timeouts and reads the whole body into memory. A
	 * non-200 status, a missing entity or any exception gives null.
	 */
	public static byte[] fetchBytes(final String url, final HttpClient client) {

		try {

			final HttpGet httpGet;
			final HttpResponse httpResponse;
			final StatusLine status;
			final HttpEntity entity;
			final HttpParams params;

			httpGet = new HttpGet(url);
			params = httpGet.getParams();

			// Timeouts are in milliseconds: one covers setting up the connection, the other covers
			// waiting for data on the socket.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			httpGet.setParams(params);
			httpResponse = client.execute(httpGet);

			status = httpResponse.getStatusLine();

			if (status.getStatusCode() != HttpStatus.SC_OK) {

				// The error body is consumed so the connection is released before returning null.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;

			}

			entity = httpResponse.getEntity();

			if (entity == null) {

				return null;

			}

			return EntityUtils.toByteArray(entity);

		} catch (final Exception e) {
		}

		return null;

	}

	/**
	 * Same request rules as fetchBytes, but returns the live content stream without reading it.
	 * The caller owns the stream and must read and close it; readStreamAsString does both.
	 */
	public static InputStream fetchStream(final String url, final HttpClient client) {

		try {

			final HttpGet httpGet;
			final HttpResponse httpResponse;
			final StatusLine status;
			final HttpEntity entity;
			final HttpParams params;

			httpGet = new HttpGet(url);
			params = httpGet.getParams();

			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			httpGet.setParams(params);
			httpResponse = client.execute(httpGet);

			status = httpResponse.getStatusLine();

			if (status.getStatusCode() != HttpStatus.SC_OK) {

				EntityUtils.consumeQuietly(httpResponse.getEntity());
				return null;

			}

			entity = httpResponse.getEntity();

			if (entity == null) {

				return null;

			}

			return entity.getContent();

		} catch (final Exception e) {
		}

		return null;

	}

	/**
	 * Reads the stream line by line in characterSet and appends "\n" after every line, so \r\n
	 * endings become \n and the text always ends with a newline unless it is empty. The stream is
	 * closed once the reader exists. An unsupported charset returns null. An IOException while
	 * reading keeps the text read so far.
	 */
	public static String readStreamAsString(final InputStream stream,
			final String characterSet) {

		final StringBuilder threadSafeBuilder;
		BufferedReader reader;

		threadSafeBuilder = new StringBuilder();

		try {

			reader = new BufferedReader(new InputStreamReader(stream, characterSet),
					8192);

		} catch (final Exception e) {

			return null;

		}

		try {

			String line;

			while ((line = reader.readLine()) != null) {

				threadSafeBuilder.append(line + "\n");

			}

		} catch (final IOException e) {
		} catch (final Exception e) {

			return null;

		} finally {

			try {

				// Runs in finally, so the stream is closed on each path past reader creation,
				// including the early return inside the read loop.
				stream.close();

			} catch (final IOException e) {
			} catch (final Exception e) {

				return null;

			}
		}

		try {

			return threadSafeBuilder.toString();

		} catch (final Exception e) {

			return null;

		}

	}

	public static void pruneOldCities(final Context context, final int fromCityId) {

		final ContentResolver resolver = context.getContentResolver();
		// Selects every TEMPORARY-source city except fromCityId, ordered newest lastUpdate first.
		// The index-based pruning below depends on this order.
		final Cursor cursor = resolver.query(CityTable.CONTENT_URI, new String[] {
				"_id", "lastUpdate" }, "citySource=? AND _id!=?", new String[] {
				String.valueOf(CitySource.TEMPORARY.ordinal()),
				String.valueOf(fromCityId) }, "lastUpdate DESC");
		City oldCities[];
		int condemnedMaxIndex;

		try {

			final int count;

			count = cursor.getCount();
			oldCities = new City[count];

			// The loop runs count times, so an empty cursor reads nothing and yields an empty
			// array.
			cursor.moveToFirst();

			for (int i = 0; i < count; i++) {

				oldCities[i] = City.fromCursor(cursor);

				cursor.moveToNext();

			}
		} finally {

			// Make sure we close the cursor.
			cursor.close();

		}

		condemnedMaxIndex = oldCities.length;

		// With more than ten cities, the ten most recently updated are kept and the rest are
		// deleted whatever their age; e.g. 13 cities deletes indices 10–12. Otherwise only stale
		// ones are deleted, as below.
		if (condemnedMaxIndex > 10) {

			// First try to follow maximum old city rule.
			for (int i = 10; i < condemnedMaxIndex; i++) {

				resolver.delete(
						ContentUris.withAppendedId(CityTable.CONTENT_URI, oldCities[i].getId()),
						null, null);

			}

		} else {

			// Duration since epoch.
			final long utcMillisNow = System.currentTimeMillis();

			// Otherwise prune cities not updated within the last week.
			for (int i = 0; i < condemnedMaxIndex; i++) {

				// A city is stale with no lastUpdate, or when it was last updated more than
				// 604,800,000 ms (seven days) ago. The null test comes first, so the addition
				// never unboxes null.
				if (oldCities[i].getLastUpdate() == null
						|| oldCities[i].getLastUpdate() + 604800000L < utcMillisNow) {

					resolver.delete(
							ContentUris.withAppendedId(CityTable.CONTENT_URI, oldCities[i].getId()),
							null, null);

				}

			}

		}

	}

	public static void pruneCacheFiles(final Context context, final int maxCount,
			final double minPercent) {

		try {

			final File directory = context.getFilesDir();
			// If listFiles returns null, reading its length throws, and the outer catch ends the
			// method with nothing deleted.
			final File map[] = directory.listFiles(new PngFilenameFilter());

			final int length = map.length;

			// Only when there are more than maxCount files, deletes the oldest minPercent of them,
			// rounded down. For example, 50 files with maxCount 40 and minPercent 0.25 deletes 12.
			if (length > maxCount) {

				final long nullizer = Long.MAX_VALUE;
				final int condemnedMaxIndex = (int) (minPercent * length);

				// Each pass scans every remaining slot for the smallest lastModified, so files are
				// removed oldest first at quadratic cost.
				for (int condemnedIndex, i, counter = 0; counter < condemnedMaxIndex; counter++) {

					long oldestModified;

					condemnedIndex = -1;
					oldestModified = nullizer;

					for (i = 0; i < length; i++) {

						if (map[i] != null && map[i].lastModified() < oldestModified) {

							oldestModified = map[i].lastModified();
							condemnedIndex = i;

						}

					}

					if (condemnedIndex != -1) {

						map[condemnedIndex].delete();
						// The slot is nulled even if delete() fails, so later passes skip that
						// file instead of choosing it again.
						map[condemnedIndex] = null;

					}

				}

			}
		} catch (final Exception e) {
		}

	}

	/**
	 * Shows a dialog that cannot be cancelled, listing the ad unit ID, or "Undefined" if it is
	 * null, and then each keyword parameter as "key = value" in the map's iteration order. Nothing
	 * is shown when adParams is null. The OK button closes it through DismissClickListener.
	 */
	public static void showAdDialog(final Context context, final AdParams adParams) {

		if (adParams != null) {

			final String adUnitId = adParams.getName();
			final HashMap<String, String> adKeywordMap = adParams.getParams();
			final StringBuilder builder = new StringBuilder();
			String adDialogMessage;

			builder.append("Ad Unit ID = ");
			builder.append(adUnitId != null ? adUnitId : "Undefined");

			adDialogMessage = builder.toString();

			if (adKeywordMap != null) {

				final Set<String> keywordSet = adKeywordMap.keySet();

				adDialogMessage += "\n\nParameters:";

				for (String key : keywordSet) {

					adDialogMessage += "\n" + key + " = "
							+ adKeywordMap.get(key);

				}

			}

			try {

				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

				alertBuilder.setCancelable(false);
				alertBuilder.setTitle("Google Ad Mobile Call");
				alertBuilder.setMessage(adDialogMessage);
				alertBuilder.setNeutralButton("OK", new DismissClickListener());

				final AlertDialog alertDialog = alertBuilder.create();

				// Any exception while building or showing the dialog is swallowed, and no dialog
				// appears.
				alertDialog.show();

			} catch (final Exception e) {
			}

		}

	}

	/**
	 * Sorts windSpeed into four bands: below 4, 4–6, 7–10, and 11 and up. Each band returns a
	 * string resource ID; e.g. 8 falls in the third band. windSpeed must not be null, because the
	 * comparison unboxes it.
	 */
	public static int getIconResource(final Integer windSpeed) {

		final int icon;

		if (windSpeed < 4) {

			icon = R.string.aqhi_low;

		} else if (windSpeed < 7) {

			icon = R.string.aqhi_moderate;

		} else if (windSpeed < 11) {

			icon = R.string.aqhi_high;

		} else {

			icon = R.string.aqhi_very_high;

		}

		return icon;

	}

}
