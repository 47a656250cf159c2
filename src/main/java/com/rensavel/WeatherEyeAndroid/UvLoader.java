/*
 * Loads the current city's UV observation, UV forecast and forecast periods on a worker thread,
 * drops any record older than the profile's endTime for its data type, and returns them in a
 * UvDataBundle. Periods are queried only for a fresh forecast, so a stale or missing forecast
 * comes back with null periods. onPostExecute copies the bundle onto the screen and, when UV is
 * the checked section, rebinds the observation, forecast, selected chart column and chart.
 * uvLoader is shared with UvObserver, UvDataObserver and ReportSectionInflater, which start a task
 * only while it is null; clearing it at the end allows the next load.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;

final class UvLoader extends AsyncTask<Object, Void, Object> {
    UvLoader(ReportScreen reportScreen) {
        this.reportScreen = reportScreen;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ContentResolver resolver = reportScreen.getContentResolver();
        UvObservationRecord uvObservation = reportScreen.uvObservation;
        UvfxRecord uvForecast = reportScreen.uvRecord;
        UvfxPeriodRecord[] periods = reportScreen.uvPeriods;

        String[] projection = {
                "_id", "dtLocal", "uvIndex", "dtGMT"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Only the first observation row is read.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(UvObservationsContract.contentUri, (long)reportScreen.city.getId().intValue()), projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            uvObservation = UvObservationRecord.fromCursor(cursor);
            //  If the observation is too old then clear the
            //  reference.
            final Long gmt = uvObservation.getDtGmt();
            // A null dtGMT counts as 0, which makes the record stale. For example, endTime
            // 1800 allows readings up to 1,800,000 ms old.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("uvObservation").endTime.intValue())) {
                uvObservation = null;
            }
        }
        else {
            uvObservation = null;
        }
        cursor.close();
        
        projection = new String[] {
                "_id", "dtLocal", "uvIndex", "dtGMT"
        };
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        cursor = resolver.query(ContentUris.withAppendedId(UvfxContract.contentUri, (long)reportScreen.city.getId().intValue()), projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            uvForecast = UvfxRecord.fromCursor(cursor);
            //  If the forecast is too old then clear the
            //  reference.
            final Long gmt = uvForecast.getDtGmt();
            // Same age rule as the observation, using the uvForecast endTime; a stale forecast
            // also drops its periods so they never outlive it.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("uvForecast").endTime.intValue())) {
                uvForecast = null;
                periods = null;
            }
            else {
                //  Retrieve all UV forecast period records.
                String[] columns = {
                        "_id", "periodNumber", "uv_value"
                };
                // Sorted by periodNumber, so period numbers 1, 2, 3 land at indexes 0, 1, 2.
                Cursor periodCursor = resolver.query(ContentUris.withAppendedId(UvfxPeriodsContract.contentUri, (long)reportScreen.city.getId().intValue()), columns, null, null, "periodNumber ASC");
                // No period rows give null periods, not an empty array.
                if (periodCursor.getCount() > 0) {
                    UvfxPeriodRecord[] tempPeriods = new UvfxPeriodRecord[periodCursor.getCount()];
                    int i = 0;
                    // The new cursor starts before the first row, so moveToNext reads each row
                    // once, starting with the first.
                    while (periodCursor.moveToNext()) {
                        tempPeriods[i++] = UvfxPeriodRecord.fromCursor(periodCursor);
                    }
                    periods = tempPeriods;
                }
                else {
                    periods = null;
                }
                periodCursor.close();
            }
        }
        else {
            uvForecast = null;
            periods = null;
        }
        cursor.close();
        
        return new UvDataBundle(reportScreen, uvObservation, uvForecast, periods);
    }

    @Override
    protected void onPostExecute(Object result) {
        final UvDataBundle data = (UvDataBundle)result;
        
        // Each screen field is replaced, with null where data was missing or stale.
        reportScreen.uvObservation = (data != null) ? data.getObservation() : null;
        reportScreen.uvRecord = (data != null) ? data.getForecast() : null;
        reportScreen.uvPeriods = (data != null) ? data.getPeriods() : null;

        //  If the UV section is showing then update the UI
        //  with the new data.
        final ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();
        if (type == ForecastType.UV) {
            // The group stays disabled while the UV views are rebound.
            reportScreen.reportTypeGroup.setEnabled(false);
            reportScreen.updateUvObservation();
            reportScreen.updateUvForecast();

            //  Look for a view in the chart which is selected
            //  and, if found, display details for that column
            //  using the appropriate forecast.
            UVChart chart = (UVChart)reportScreen.findViewById(R.id.chart_uv);
            // Only the first selected column gets its details shown and scrolled to; with none
            // selected no column details are refreshed.
            final int count = UVChart.getColumnCount();
            for (int i = 0; i < count; i++) {
                if (chart.findViewById(UVChart.getColumnId(i)).isSelected()) {
                    reportScreen.scrollToUvColumnAfterLayout(i);
                    reportScreen.showUvColumnDetails(i);
                    break;
                }
            }
            reportScreen.updateUvChart();
            
            // Child 1 of the switcher is the section content view added by ReportSectionInflater.
            if (reportScreen.viewSwitcher.getDisplayedChild() != 1) {
                reportScreen.viewSwitcher.setDisplayedChild(1);
            }
            reportScreen.reportTypeGroup.setEnabled(true);
        }

        reportScreen.uvLoader = null;
    }

    final ReportScreen reportScreen;
}
