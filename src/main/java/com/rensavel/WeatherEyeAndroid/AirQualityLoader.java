package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the air quality observation, content layers, forecast and forecast periods on a worker
 * thread. Everything, contentLayers included, is kept in fields and handed to the screen only in
 * onPostExecute.
 */
final class AirQualityLoader extends AsyncTask<Object, Void, Object> {
    public AirQualityLoader(ReportScreen reportScreen) {
        this.reportScreen = reportScreen;
        observation = null;
        airQualityForecast = null;
        airQualityPeriods = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ContentResolver resolver = reportScreen.getContentResolver();
        Cursor cursor;
        
        //  Retrieve the air quality observation record
        //  associated with the current location ID.
        String[] projection = {
                "_id", "dtLocal", "aqIndex", "pollutionCode", "dtGMT"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        cursor = resolver.query(
                ContentUris.withAppendedId(AqObservationTable.aqObservationsUri, (long)reportScreen.city.getId().intValue()),
                projection,
                selection,
                selectionArgs,
                sortOrder
                );
        if (cursor.moveToFirst()) {
            observation = AirQualityReading.fromCursor(cursor);
            //  If the observation exists but is too old
            //  then set it to null.
            final Long gmt = observation.getGmtTime();
            // A null dtGMT counts as 0, which makes the record stale. With endTime 3600 the
            // limit is 3,600,000 ms. The limit is int arithmetic, so endTime must stay below
            // 2,147,484 to avoid overflow.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("airQualityObservation").endTime.intValue())) {
                observation = null;
            }
        }
        else {
            observation = null;
        }
        cursor.close();
        
        //  Retrieve the air quality content layer records
        //  for the current location ID.
        projection = new String[] {
            "_id", "layerName", "contentCode"
        };
        selection = "layerName=?";
        selectionArgs = new String[] {"AIR_QUAL"};
        sortOrder = null;
        // Cleared before the query so layers from an earlier load never remain when the query
        // returns no rows.
        contentLayers.clear();
        cursor = resolver.query(
                ContentUris.withAppendedId(ContentLayerTable.CONTENT_URI, reportScreen.city.getId()),
                projection,
                selection,
                selectionArgs,
                sortOrder
                );
        if (cursor.moveToFirst()) {
            final int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                contentLayers.add(ContentLayer.fromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        
        //  Retrieve the air quality forecast for the current
        //  location ID and determine whether the data is
        //  still recent enough.
        projection = new String[] {
                "_id", "dtLocal", "dtGMT"
        };
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        cursor = resolver.query(
                ContentUris.withAppendedId(WeatherEyeContract.uri, (long)reportScreen.city.getId().intValue()),
                projection,
                selection,
                selectionArgs,
                sortOrder
                );
        if (cursor.moveToFirst()) {
            airQualityForecast = ForecastTime.fromCursor(cursor);
            //  If the forecast exists but is too old
            //  then set it to null.
            final Long gmt = airQualityForecast.getGmtTime();
            // Same age rule as the observation, using the forecast's own config entry.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("airQualityForecast").endTime.intValue())) {
                airQualityForecast = null;
            }
        }
        cursor.close();
        
        //  If we have an air quality forecast then get the forecast periods.
        if (null != airQualityForecast) {
            projection = new String[] {
                    "_id", "periodNumber", "dtLocal", "aqIndex", "dtGMT"
            };
            selection = null;
            selectionArgs = null;
            sortOrder = null;
            cursor = resolver.query(
                    ContentUris.withAppendedId(AqfxPeriodsContract.contentUri, reportScreen.city.getId()),
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                    );
            if (cursor.moveToFirst()) {
                final int count = cursor.getCount();
                airQualityPeriods = new AirQualityPeriod[count];
                for (int i = 0; i < count; i++) {
                    airQualityPeriods[i] = AirQualityPeriod.fromCursor(cursor);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Null results overwrite earlier data, so a stale or missing record is never shown.
        reportScreen.airQuality = observation;
        reportScreen.forecastTime = airQualityForecast;
        reportScreen.airQualityPeriods = airQualityPeriods;
        reportScreen.contentLayers.clear();
        reportScreen.contentLayers.addAll(contentLayers);

        //  If the air quality report section is active then
        //  update the UI.
        final ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();
        if (type == ForecastType.AirQuality) {
            // Section switching is blocked while binding and enabled again afterwards.
            reportScreen.reportTypeGroup.setEnabled(false);
            reportScreen.updateAirQualityReport();
            reportScreen.updateAirQualityForecast();
            
            if (reportScreen.viewSwitcher.getDisplayedChild() != 1) {
                reportScreen.viewSwitcher.setDisplayedChild(1);
            }
            reportScreen.reportTypeGroup.setEnabled(true);
        }

        // Cleared so that a later request can start a new load.
        reportScreen.airQualityLoader = null;
    }

    ForecastTime airQualityForecast;
    AirQualityReading observation;
    AirQualityPeriod[] airQualityPeriods;
    final List<ContentLayer> contentLayers = new ArrayList<ContentLayer>();
    final ReportScreen reportScreen;
}
