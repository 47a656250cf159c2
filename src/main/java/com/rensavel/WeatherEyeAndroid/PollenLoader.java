/*
 * Loads the pollen forecast, its pollen sources and the spore report for the current city on a
 * worker thread, keeping them in fields until onPostExecute copies them onto the screen. Sources
 * are read only when the forecast exists and is younger than the profile's pollenForecast endTime;
 * spores are read on every run, taking the first row with no age check. If Pollen is the checked
 * section the report is rebound, and pollenLoader is cleared so a later request can start a new
 * task.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;

final class PollenLoader extends AsyncTask<Object, Void, Object> {
    public PollenLoader(ReportScreen reportScreen) {
        this.reportScreen = reportScreen;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ContentResolver resolver = reportScreen.getContentResolver();
        
        //  First retrieve forecast records.
        Cursor cursor;
        String[] projection = {
                "_id", "dtLocal", "startDateGMT", "endDateGMT", "dtGMT"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        cursor = resolver.query(ContentUris.withAppendedId(PollenForecastContract.CONTENT_URI, this.reportScreen.city.getId()), projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            // Only the first forecast row is used.
            pollenForecast = TimePeriod.fromCursor(cursor);
            //  If we have a forecast but it is too old then
            //  set it to null.
            final Long gmt = pollenForecast.getGmtTime();
            // A null dtGMT counts as 0, which makes the forecast stale. The limit in ms is 1000 ×
            // endTime, computed in int.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("pollenForecast").endTime.intValue())) {
                pollenForecast = null;
            }
        }
        else {
            pollenForecast = null;
        }
        cursor.close();

        //  If we have a valid pollen forecast then we
        //  can proceed in retrieving source records.
        if (null != pollenForecast) {
            projection = new String[] {
                    "_id", "sourceNumber", "sourceName", "concentrationPerM3", "level", "sourceIndex"
            };
            selection = null;
            selectionArgs = null;
            // Highest concentration first, ties broken by source number: concentrations 120, 45,
            // 45 for sources 3, 1, 2 come back in the order 3, 1, 2.
            sortOrder = "concentrationPerM3 DESC, sourceNumber ASC";
            cursor = resolver.query(ContentUris.withAppendedId(PollenSourceContract.CONTENT_URI, reportScreen.city.getId()), projection, selection, selectionArgs, sortOrder);
            // The array is sized by getCount and filled by reading, then advancing; with no rows
            // sources stays null, which ReportSectionInflater takes as no pollen data.
            if (cursor.moveToFirst()) {
                final int count = cursor.getCount();
                sources = new PollenSource[count];

                for (int i = 0; i < count; i++) {
                    sources[i] = PollenSource.fromCursor(cursor);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        
        //  Then retrieve spore records.
        projection = new String[] {
                "_id", "dtLocal", "level", "sporeName", "dtGMT"
        };
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        cursor = resolver.query(ContentUris.withAppendedId(SporeContract.CONTENT_URI, reportScreen.city.getId()), projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            // Only the first spore row becomes the spore report.
            spores = SporeReport.fromCursor(cursor);
        }
        else {
            spores = null;
        }
        cursor.close();
        
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // All three screen fields are overwritten, with null where nothing was found or the
        // forecast was stale.
        reportScreen.timePeriod = pollenForecast;
        reportScreen.pollenSources = sources;
        reportScreen.sporeReport = spores;

        //  If the pollen section is active then update
        //  the UI.
        final ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();
        if (type == ForecastType.Pollen) {
            // The group is disabled while the pollen views are rebound.
            reportScreen.reportTypeGroup.setEnabled(false);
            reportScreen.updatePollenReport();
            
            if (reportScreen.viewSwitcher.getDisplayedChild() != 1) {
                reportScreen.viewSwitcher.setDisplayedChild(1);
            }
            reportScreen.reportTypeGroup.setEnabled(true);
        }
        
        // ReportSectionInflater starts a new PollenLoader only while this field is null.
        reportScreen.pollenLoader = null;
    }

    /**
     * Set in doInBackground and read in onPostExecute; sources and spores start null in each new
     * task.
     */
    TimePeriod pollenForecast;
    PollenSource[] sources;
    SporeReport spores;
    final ReportScreen reportScreen;
}
