/*
 * Inflates the layout for one report section off the UI thread and puts it into the screen's view
 * switcher, but only while that section is still the checked radio button; the check is repeated
 * in onPreExecute, doInBackground and onPostExecute because the user can switch sections in
 * between. onPreExecute disables the section group and removes the old content view. onPostExecute
 * adds the new view at index 1, applies fonts, then binds data the screen already holds or starts
 * the section's loader, records tracking values and loads an ad.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

final class ReportSectionInflater extends AsyncTask<Object, Void, Object> {
    public ReportSectionInflater(ReportScreen reportScreen, ForecastType type) {
        this.reportScreen = reportScreen;
        section = type;
        inflater = (LayoutInflater)reportScreen.getSystemService("layout_inflater");
    }

    protected Object doInBackground(Object[] args) {
        if (!isCancelled()) {
            ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();

            if (section == type) {
                // Looper.prepare throws if the thread already has a Looper, and AsyncTask reuses
                // its worker threads, so it runs at most once per thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // The layout is picked by the enum ordinal, so the entries of reportTypeRes must
                // stay in ForecastType declaration order.
                return inflater.inflate(ReportScreen.reportTypeRes[section.ordinal()], null);
            }
        }

        //  The task was cancelled or another section has been selected.
        cancel(true);
        // After cancel(true) AsyncTask calls onCancelled instead of onPostExecute, so this null is
        // never added to the switcher.
        return null;
    }

    protected void onPostExecute(Object result) {
        if (!isCancelled()) {
            ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();

            // More than one child means a content view already sits at index 1, so a second one is
            // not added.
            if (section == type && reportScreen.viewSwitcher.getChildCount() <= 1) {
                reportScreen.rootView = (View)result;
                reportScreen.viewSwitcher.addView(reportScreen.rootView);
                reportScreen.applyTypefaces(section);

                switch (section) {
                case AirQuality:
                    Button button = (Button)reportScreen.findViewById(R.id.share_button);
                    button.setOnClickListener(reportScreen.toggleDetailsListener);
                    // Without a cached observation the group stays disabled; AirQualityLoader
                    // binds the views and re-enables it if AirQuality is still checked when it
                    // finishes.
                    if (null != reportScreen.airQuality) {
                        reportScreen.updateAirQualityReport();
                        reportScreen.updateAirQualityForecast();
                        reportScreen.viewSwitcher.setDisplayedChild(1);
                        reportScreen.reportTypeGroup.setEnabled(true);
                    }
                    else {
                        new AirQualityLoader(reportScreen).execute((Void)null);
                    }
                    break;

                case UV:
                    // The first column is selected up front so the details shown below for column
                    // 0 match the selection.
                    reportScreen.selectFirstUvColumn();

                    //  At this point we won't know if any data has been loaded
                    //  yet so we need to fire off a data loader here if there
                    //  isn't one already running.  Otherwise UI updates will
                    //  have to happen once the load task has finished.
                    if (true == reportScreen.hasUvData()) {
                        reportScreen.updateUvObservation();
                        reportScreen.updateUvForecast();
                        reportScreen.updateUvChart();
                        reportScreen.scrollToUvColumnAfterLayout(0);
                        reportScreen.showUvColumnDetails(0);
                        reportScreen.viewSwitcher.setDisplayedChild(1);
                        reportScreen.reportTypeGroup.setEnabled(true);
                    }
                    else {
                        // Reuses a load already in flight. UvLoader sets uvLoader back to null when
                        // it finishes.
                        if (null == reportScreen.uvLoader) {
                            reportScreen.uvLoader = new UvLoader(reportScreen);
                            reportScreen.uvLoader.execute((Void)null);
                        }
                    }
                    break;

                case Flu:
                    if (reportScreen.hasFluData()) {
                        reportScreen.updateFluReport();
                        reportScreen.viewSwitcher.setDisplayedChild(1);
                        reportScreen.reportTypeGroup.setEnabled(true);
                    }
                    else {
                        // A running FluLoader is left alone; its onPostExecute binds the flu views
                        // and re-enables the group.
                        if (null == reportScreen.fluLoader) {
                            reportScreen.fluLoader = new FluLoader(reportScreen);
                            reportScreen.fluLoader.execute((Void)null);
                        }
                    }
                    break;

                case Pollen:
                    // Pollen data counts as present only when pollenSources is non-null, so a
                    // fresh forecast with no source rows starts a load each time.
                    if (null != reportScreen.pollenSources) {
                        reportScreen.updatePollenReport();
                        reportScreen.viewSwitcher.setDisplayedChild(1);
                        reportScreen.reportTypeGroup.setEnabled(true);
                    }
                    else {
                        if (null == reportScreen.pollenLoader) {
                            reportScreen.pollenLoader = new PollenLoader(reportScreen);
                            reportScreen.pollenLoader.execute((Void)null);
                        }
                    }
                    break;

                default:
                    break;
                }

                // commit() stores these values synchronously, before sendTracking runs.
                reportScreen.prefsEdit.putString("dorrivanProduct", section.getLabel());
                reportScreen.prefsEdit.putString("dorrivanSubProduct", "");
                reportScreen.prefsEdit.putString("dorrivanPageName", section.getLabel() + ": " + reportScreen.city.getLocationName());
                reportScreen.prefsEdit.putString("dorrivanFullEnglishName", "");
                reportScreen.prefsEdit.putString("dorrivanChannel", "Health & Environment");
                reportScreen.prefsEdit.commit();
                TrackingParameters.sendTracking(reportScreen.profile, reportScreen.getApplication(), "dorrivan");
                reportScreen.loadAdFor(section);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        final ForecastType type = (ForecastType)reportScreen.reportTypeGroup.findViewById(reportScreen.reportTypeGroup.getCheckedRadioButtonId()).getTag();

        // A mismatch cancels the task; doInBackground then sees isCancelled and returns null
        // without inflating.
        if (section != type) {
            cancel(true);
        }
        else {
            reportScreen.reportTypeGroup.setEnabled(false);

            // Child 0 is shown before child 1 is removed so the switcher never displays the view
            // being removed; the new section's view later goes back in at index 1.
            if (reportScreen.viewSwitcher.getChildCount() > 1) {
                reportScreen.viewSwitcher.setDisplayedChild(0);
                reportScreen.viewSwitcher.removeViewAt(1);
            }
        }
    }

    final ReportScreen reportScreen;
    private ForecastType section;
    private LayoutInflater inflater;
}
