package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Utility methods to interact with the City table in the database using a Content Provider.
 */
public final class CityTable implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.rensavel.weathereyeandroid.weathereyecontentprovider/cities");

    /**
     * Creates a HashMap to hold the mapping between the column alias in the database and its key in
     * the Bundle.
     * 
     * @return A HashMap object representing the mapping between the column alias in the database
     *         and its key in the Bundle.
     */
    public static HashMap getProjectionMap() {

        // Every alias maps to itself, so the column names pass through unchanged.
        HashMap map = new HashMap();
        map.put(CityTable._ID, CityTable._ID);
        map.put("placeCode", "placeCode");
        map.put("gridIndex", "gridIndex");
        map.put("postalCode", "postalCode");
        map.put("prizmCode", "prizmCode");
        map.put("cityNameProvFR", "cityNameProvFR");
        map.put("cityNameProvEN", "cityNameProvEN");
        map.put("cityNameFR", "cityNameFR");
        map.put("cityNameEN", "cityNameEN");
        map.put("provinceCode", "provinceCode");
        map.put("provinceNameFR", "provinceNameFR");
        map.put("provinceNameEN", "provinceNameEN");
        map.put("countryCode", "countryCode");
        map.put("countryNameFR", "countryNameFR");
        map.put("countryNameEN", "countryNameEN");
        map.put("latitude", "latitude");
        map.put("longitude", "longitude");
        map.put("adCountryProv", "adCountryProv");
        map.put("adLocation", "adLocation");
        map.put("listIndex", "listIndex");
        map.put("cityType", "cityType");
        map.put("citySource", "citySource");
        map.put("lastUpdate", "lastUpdate");

        return map;
    }

    /**
     * Finds the city id in the City table that matches the specified place code, postal code and grid index.
     *
     * @param placeCode The place code to search the ID of.
     * @return Returns : The ID of the found city, or -1 if not found.
     */
    public static int findCityId(Context context, String placeCode, String postalCode, String gridIndex) {

        final String[] PROJECTION = new String[]{_ID};
        final String SELECTION = "placeCode=? AND postalCode=? AND gridIndex=?";
        String[] selectionArgs = new String[]{placeCode, postalCode, gridIndex};
        ContentResolver client = context.getContentResolver();
        Cursor cursor = client.query(CONTENT_URI, PROJECTION, SELECTION, selectionArgs, null);
        try {
            // Only the first matching row is read, and no sort order is given, so with duplicates
            // the row picked depends on the provider.
            if (cursor.getCount() > 0) {
                int index = cursor.getColumnIndex(_ID);
                cursor.moveToFirst();
                return cursor.getInt(index);
            }
        } finally {
            cursor.close();
        }

        // -1 means no row matched all three values at once.
        return -1;
    }

    /**
     * Inserts a City Bundle into the database represented by the current {@link ContentProvider}.
     *
     * @param city A City Bundle to save to the database.
     * @return Returns : The URI of the inserted data.
     */
    public static Uri insertCity(Context context, City city, CitySource citySource) {
        try {

            // A new city goes after the current highest list index, e.g. a maximum of 4 gives the
            // new city 5.
            int listIndex = WeatherEyeContentProvider.getMaxCityListIndex(context);
            listIndex++;
            ContentValues values = new ContentValues();
            values.put("placeCode", city.getPlaceCode());
            values.put("gridIndex", city.getGridIndex());
            values.put("postalCode", city.getPostalCode());
            values.put("prizmCode", city.getPrizmCode());
            // Index 0 feeds the FR columns and index 1 the EN columns.
            values.put("cityNameFR", city.getCityName(0));
            values.put("cityNameEN", city.getCityName(1));
            values.put("provinceCode", city.getProvinceCode());
            values.put("provinceNameFR", city.getProvinceName(0));
            values.put("provinceNameEN", city.getProvinceName(1));
            values.put("countryCode", city.getCountryCode());
            values.put("countryNameFR", city.getCountryName(0));
            values.put("countryNameEN", city.getCountryName(1));
            values.put("latitude", city.getLatitude());
            values.put("longitude", city.getLongitude());
            values.put("adCountryProv", city.getAdCountryProv());
            values.put("adLocation", city.getAdLocation());
            values.put("listIndex", listIndex);
            // Enums are stored by ordinal, so reordering LocationType or CitySource constants
            // changes the meaning of rows already saved.
            values.put("cityType", city.getCityType().ordinal());
            values.put("citySource", citySource.ordinal());
            values.put("lastUpdate", city.getLastUpdate());

            ContentResolver client = context.getContentResolver();
            Uri uri = client.insert(CityTable.CONTENT_URI, values);

            return uri;
        } catch (Exception e) {
            // Any failure, including reading the maximum index, is only logged and the method
            // returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the _id part of an URI where each segment looks like "scheme://authority/[_id]/..."
     *
     * @param uri The URI.
     * @return Returns : Returns the _id part of an URI where each segment looks like "scheme://authority/[_id]/...".
     */
    public static String getCityIdFromUri(Uri uri) {

        // For ".../cities/42" the segments are [cities, 42], so index 1 is the id; a URI without
        // an id segment throws.
        List<String> uriSet = uri.getPathSegments();
        String cityId = uriSet.get(1);
        return cityId;
    }

    /**
     * Updates the ad information of a stored City in the database represented by the current {@link ContentProvider}.
     *
     * @param city The City to update.
     * @return Returns : <code>true</code> if the city has been updated properly, <code>false</code> otherwise.
     */
    public static boolean updateCityAdInfo(Context theContext, City city) {
        InputStream response = null;

        // Validate the City and DataProvider
        if (city == null) {
            return false;
        }

        String placeCode = city.getPlaceCode();
        LocationType cityType = city.getCityType();

        int localeId = 0;
        // ISO3 codes "fra" and "fre" select profile 0 (French); every other language uses 1.
        if (!Locale.getDefault().getISO3Language().matches("fr[ae]")) {
            localeId = 1;
        }
        DataProvider wp = DataProvider.getInstance(localeId, theContext);

        // No request is made without a network, a place code or a loaded profile.
        if (!(WeatherUtils.isNetworkAvailable(theContext)) || (placeCode == null) || (wp == null)) {
            return false;
        }

        // Fetch the City information
        String requestUri = wp.findSearchValue("input").replaceAll("\\{16\\}", placeCode);
        // {53} takes the localized name of the city's type. Unlisted types fall back to CITY,
        // which also decides which result list is read below.
        switch (cityType) {
            case CITY:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getCityType());
                break;
            case AIRPORT:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getAirportsType());
                break;
            case SCHOOL:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getSchoolsType());
                break;
            case PARK:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getParksType());
                break;
            case GOLF:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getGolfType());
                break;
            case SKI:
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getSkiType());
                break;
            default:
                cityType = LocationType.CITY;
                requestUri = requestUri.replaceAll("\\{53\\}", wp.getCityType());
                break;
        }

        requestUri = TrackingParameters.replacePlaceholders(requestUri, theContext, true);

        try {
            HttpClient httpClient = new DefaultHttpClient();

            response = WeatherUtils.fetchStream(requestUri, httpClient);

            LocationSearchResult result = null;
            // A null stream leaves the result null, which ends in false.
            if (response != null) {
                result =
                        LocationSearchResult.parse(response, wp.getCityType(), wp.getAirportsType(),
                                wp.getSchoolsType(), wp.getParksType(), wp.getGolfType(),
                                wp.getSkiType(), wp.getPostalCodeType(), wp.getGridIndexType());
            }

            // Takes the list matching the stored type; anything not listed reads cityResults.
            final City[] cityResults =
                    result == null || result.isEmpty() ? null
                            : cityType == LocationType.PARK ? result.parkResults
                            : cityType == LocationType.GOLF ? result.golfResults
                            : cityType == LocationType.AIRPORT ? result.airportResults
                            : cityType == LocationType.SCHOOL ? result.schoolResults
                            : cityType == LocationType.SKI ? result.skiResults
                            : result.cityResults;
            if (cityResults != null && cityResults.length > 0) {

                // Only the first result is used, and only its two ad fields are copied.
                City foundCity = cityResults[0];

                // Update the database with retrieved City values
                ContentValues values = null;
                if (foundCity != null) {

                    values = new ContentValues();
                    values.put("adCountryProv", foundCity.adCountryProv);
                    values.put("adLocation", foundCity.adLocation);

                    ContentResolver resolver = theContext.getContentResolver();
                    // The row is addressed by the stored city's id, not by the found city.
                    Uri uri =
                            ContentUris.withAppendedId(CityTable.CONTENT_URI, city.getId());

                    int count = resolver.update(uri, values, null, null);

                    // True only when at least one row was changed.
                    if (count > 0) {
                        return true;
                    }
                }
            }

        } finally {
            // The stream is closed on every path; close errors are ignored.
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

}
