package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

//  This task will check every health/environment content table to determine
//  whether we have any data for this location yet.
final class LocationDataChecker extends AsyncTask<Object, Void, Object> {
    final ReportScreen reportScreen;
    private ContentResolver resolver;

    public LocationDataChecker(ReportScreen reportScreen, Context context) {
        this.reportScreen = reportScreen;
        resolver = context.getContentResolver();
    }

    /**
     * Stops at the first table with rows. The result is that table's count, not a total, and 0
     * means all six tables are empty for this location.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        //  Use the selected location's key value in all queries.
        int locationId = reportScreen.city.getId();

        //  Figure out how many rows, if any, exist in the current AQ observation table
        //  for this location id.
        int rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(AqObservationTable.aqObservationsUri, locationId));
        //  If we don't have AQ observations then we check for forecasts.
        if (0 >= rowCount) {
            rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(WeatherEyeContract.uri, locationId));
        }
        //  If we don't have AQ observations or forecasts then we look for UV observations.
        if (0 >= rowCount) {
            rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(UvObservationsContract.contentUri, locationId));
        }
        //  If we don't have AQ observations, forecasts, or UV observations then
        //  we look for UV forecasts.
        if (0 >= rowCount) {
            rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(UvfxContract.contentUri, locationId));
        }
        //  If we don't have AQ observations, forecasts, UV observations, or UV
        //  forecasts then we look for pollen forecasts.
        if (0 >= rowCount) {
            rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(PollenForecastContract.CONTENT_URI, locationId));
        }
        //  If we don't have AQ observations, forecasts, UV observations, UV
        //  forecasts, or pollen forecasts then we look for flu reports.
        if (0 >= rowCount) {
            rowCount = reportScreen.countReports(resolver, ContentUris.withAppendedId(FluReportContract.CONTENT_URI, locationId));
        }

        //  Return the number of rows found for this location.
        return rowCount;
    }

    @Override
    protected void onPostExecute(Object result) {
        //  If we have any data then load the selected section and
        //  show the content area of the UI.
        if (0 < (Integer)result) {
            // Requires a checked radio button with a ForecastType tag, because the section to
            // inflate is read from it.
            final ReportSectionInflater task = new ReportSectionInflater(reportScreen, (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag());
            task.execute((Void)null);
            
            reportScreen.registerContentObservers();
            reportScreen.reportTypeGroup.setOnCheckedChangeListener(reportScreen.reportTypeChangeListener);
        }
        else {
            //  Disable all sections as there is no data for this location
            //  yet and the UI cannot be used.
            reportScreen.reportTypeGroup.setOnCheckedChangeListener(null);
            // The listener was removed first, so clearing the selection does not trigger a section
            // load.
            reportScreen.reportTypeGroup.check(-1);
            final int count = reportScreen.reportTypeGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                ((CompoundButton)reportScreen.reportTypeGroup.getChildAt(i)).setEnabled(false);
            }
            reportScreen.reportTypeGroup.setEnabled(false);

            final LayoutInflater inflater = (LayoutInflater)reportScreen.getSystemService("layout_inflater");
            final View messageView = inflater.inflate(R.layout.report_message, null);
            // Assumes the animator already holds one child, so the message lands at index 1, the
            // same slot used for report views.
            reportScreen.viewSwitcher.addView(messageView);

            //  Set fonts for report message.
            final TextView messageTitle = (TextView)reportScreen.viewSwitcher.findViewById(R.id.text_messageTitle);
            messageTitle.setTypeface(reportScreen.boldTypeface);
            final TextView messageText = (TextView)reportScreen.viewSwitcher.findViewById(R.id.text_messageText);
            messageText.setTypeface(reportScreen.boldTypeface);

            reportScreen.viewSwitcher.setDisplayedChild(1);
        }
    }

}
