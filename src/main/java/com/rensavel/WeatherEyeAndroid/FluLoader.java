/*
 * Reads the current city's flu report on a worker thread and, only when that report is fresh
 * enough, its flu count rows, then returns both in a ReportParams for onPostExecute to copy onto
 * the screen. A report older than the profile's fluReport endTime is dropped together with its
 * counts, so the screen never gets counts without a report. When Flu is the checked section the
 * flu view is rebound, and clearing fluLoader lets the next request start a new task.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;

final class FluLoader extends AsyncTask<Object, Void, Object> {
    FluLoader(ReportScreen reportScreen) {
        this.reportScreen = reportScreen;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ContentResolver resolver = reportScreen.getContentResolver();
        FluReport report = reportScreen.fluReport;
        FluReportCount[] counts = reportScreen.fluReportCounts;
        
        String[] projection = {
                "_id", "level", "weekNumber", "startDateLocal", "endDateLocal", "dtGMT"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Appends the city id to the report URI path and reads only the first row returned.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(FluReportContract.CONTENT_URI, (long)reportScreen.city.getId().intValue()), projection, selection, selectionArgs, sortOrder);
        if (cursor.moveToFirst()) {
            report = FluReport.fromCursor(cursor);
            
            //  If the record found is too old then
            //  clear the reference to prevent its
            //  use.
            final Long gmt = report.getDtGmt();
            // The limit is 1000 × endTime milliseconds, computed in int; with endTime 604,800 a
            // report whose dtGMT is 700,000,000 ms old exceeds 604,800,000 and is dropped, and a
            // null dtGMT counts as 0, so that report is treated as stale.
            if ((System.currentTimeMillis() - (gmt != null ? gmt.longValue() : 0L)) > (1000 * reportScreen.profile.findDataType("fluReport").endTime.intValue())) {
                report = null;
                counts = null;
            }
            else {
                //  Retrieve flu report count records corresponding to the
                //  currently loaded flu report.
                String[] columns = {
                        "_id", "overall", "weekly", "fluGroup", "region"
                };
                FluReportCount[] tempCounts = null;
                Cursor reportCursor = resolver.query(ContentUris.withAppendedId(FluReportCountContract.CONTENT_URI, (long)reportScreen.city.getId().intValue()), columns, null, null, null);
                // Zero count rows leave counts null rather than an empty array.
                if (reportCursor.getCount() > 0) {
                    tempCounts = new FluReportCount[reportCursor.getCount()];
                    int i = 0;
                    // The new cursor starts before the first row, so each moveToNext reads the
                    // next row and i stops at getCount().
                    while (reportCursor.moveToNext()) {
                        tempCounts[i++] = FluReportCount.fromCursor(reportCursor);
                    }
                }
                reportCursor.close();
                counts = tempCounts;
            }
        }
        else {
            report = null;
            counts = null;
        }
        cursor.close();
        
        // onPostExecute unpacks this with getSource and getEntries.
        return new ReportParams(reportScreen, report, counts);
    }

    @Override
    protected void onPostExecute(Object result) {
        final ReportParams reportResult = (ReportParams)result;
        
        reportScreen.fluReport = (reportResult != null) ? reportResult.getSource() : null;
        reportScreen.fluReportCounts = (reportResult != null) ? reportResult.getEntries() : null;

        //  If we are showing the flu report then do a data binding.
        final ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();
        if (type == ForecastType.Flu) {
            // The radio group stays disabled while the flu views are rebound.
            reportScreen.reportTypeGroup.setEnabled(false);
            reportScreen.updateFluReport();
            
            if (reportScreen.viewSwitcher.getDisplayedChild() != 1) {
                reportScreen.viewSwitcher.setDisplayedChild(1);
            }
            reportScreen.reportTypeGroup.setEnabled(true);
        }

        // ReportSectionInflater starts a new FluLoader only while this field is null.
        reportScreen.fluLoader = null;
    }

    final ReportScreen reportScreen;
}
