package com.rensavel.WeatherEyeAndroid;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * Inflates one report section's layout on a worker thread. If that section is still checked when
 * it finishes, it attaches the view as child 1 of the view animator and then shows the section's
 * data or starts loading it.
 */
final class ReportSectionInflater extends AsyncTask<Object, Void, Object> {
    public ReportSectionInflater(ReportScreen reportScreen, ForecastType type) {
        this.reportScreen = reportScreen;
        section = type;
        inflater = (LayoutInflater)reportScreen.getSystemService("layout_inflater");
    }

    /**
     * Reads the checked radio button again so that a section the user has already left is never
     * inflated. In that case it cancels itself and returns null, so onPostExecute does not run.
     */
    protected Object doInBackground(Object[] args) {
        if (!isCancelled()) {
            ForecastType type = (ForecastType)reportScreen.radioGroup.findViewById(reportScreen.radioGroup.getCheckedRadioButtonId()).getTag();

            if (section == type) {
                // Looper.prepare() throws if the thread already has a Looper, and worker threads
                // are reused across tasks, so it is only called when none exists yet.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // The layout is picked by the enum ordinal, so the entries of reportTypeIcons must
                // stay in ForecastType declaration order.
                return inflater.inflate(ReportScreen.reportTypeIcons[section.ordinal()], null);
            }
        }

        //  The task was cancelled or another section has been selected.
        cancel(true);
        return null;
    }

    protected void onPostExecute(Object result) {
        if (!isCancelled()) {
            ForecastType type = (ForecastType)reportScreen.radioGroup.findViewById(reportScreen.radioGroup.getCheckedRadioButtonId()).getTag();

            // The report view always sits at index 1. Attaching only while at most one child
            // exists keeps a second finished task for the same section from adding a duplicate
            // view.
            if (section == type && reportScreen.viewAnimator.getChildCount() <= 1) {
                reportScreen.reportView = (View)result;
                reportScreen.viewAnimator.addView(reportScreen.reportView);
                reportScreen.onSectionAttached(section);

                // Each case binds data that is already loaded, or else starts a loader. The radio
                // group disabled in onPreExecute stays disabled until that loader's onPostExecute
                // binds the data.
                switch (section) {
                case AirQuality:
                    Button button = (Button)reportScreen.findViewById(R.id.share_button);
                    button.setOnClickListener(reportScreen.clickListener);
                    if (null != reportScreen.airQualityObservation) {
                        reportScreen.bindAirQualityObservation();
                        reportScreen.bindAirQualityForecast();
                        reportScreen.viewAnimator.setDisplayedChild(1);
                        reportScreen.radioGroup.setEnabled(true);
                    }
                    else {
                        // No task reference is checked or stored here, so every attach without an
                        // observation starts a new loader.
                        new AirQualityLoader(reportScreen).execute((Void)null);
                    }
                    break;

                case UV:
                    reportScreen.resetUvViews();

                    //  At this point we won't know if any data has been loaded
                    //  yet so we need to fire off a data loader here if there
                    //  isn't one already running.  Otherwise UI updates will
                    //  have to happen once the load task has finished.
                    if (true == reportScreen.hasUvData()) {
                        reportScreen.bindUvObservation();
                        reportScreen.bindUvForecast();
                        reportScreen.bindUvChartLabels();
                        reportScreen.setSelectedUvIndex(0);
                        reportScreen.updateUvChart(0);
                        reportScreen.viewAnimator.setDisplayedChild(1);
                        reportScreen.radioGroup.setEnabled(true);
                    }
                    else {
                        // Reuses a load already in flight. UvLoader sets uvTask back to null when
                        // it finishes.
                        if (null == reportScreen.uvTask) {
                            reportScreen.uvTask = new UvLoader(reportScreen);
                            reportScreen.uvTask.execute((Void)null);
                        }
                    }
                    break;

                case Flu:
                    if (reportScreen.hasFluData()) {
                        reportScreen.bindFluData();
                        reportScreen.viewAnimator.setDisplayedChild(1);
                        reportScreen.radioGroup.setEnabled(true);
                    }
                    else {
                        if (null == reportScreen.fluTask) {
                            reportScreen.fluTask = new FluLoader(reportScreen);
                            reportScreen.fluTask.execute((Void)null);
                        }
                    }
                    break;

                case Pollen:
                    if (null != reportScreen.pollenSources) {
                        reportScreen.bindPollenData();
                        reportScreen.viewAnimator.setDisplayedChild(1);
                        reportScreen.radioGroup.setEnabled(true);
                    }
                    else {
                        if (null == reportScreen.pollenTask) {
                            reportScreen.pollenTask = new PollenLoader(reportScreen);
                            reportScreen.pollenTask.execute((Void)null);
                        }
                    }
                    break;

                default:
                    break;
                }

                // Empty strings replace any sub product or full name left in the editor by an
                // earlier page. Values are committed before tracking is sent.
                reportScreen.analyticsEditor.putString("dorrivanProduct", section.getLabel());
                reportScreen.analyticsEditor.putString("dorrivanSubProduct", "");
                reportScreen.analyticsEditor.putString("dorrivanPageName", section.getLabel() + ": " + reportScreen.location.getName());
                reportScreen.analyticsEditor.putString("dorrivanFullEnglishName", "");
                reportScreen.analyticsEditor.putString("dorrivanChannel", "Health & Environment");
                reportScreen.analyticsEditor.commit();
                TrackingParameters.sendTracking(reportScreen.profile, reportScreen.getApplication(), "dorrivan");
                reportScreen.onSectionShown(section);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread. If the selection changed before the task started, it cancels so
        // nothing is inflated or attached.
        final ForecastType type = (ForecastType)reportScreen.radioGroup.findViewById(reportScreen.radioGroup.getCheckedRadioButtonId()).getTag();

        if (section != type) {
            cancel(true);
        }
        else {
            // Blocks section switching while this section is built. The data binding step enables
            // it again.
            reportScreen.radioGroup.setEnabled(false);

            // Drops the previous section's view at index 1 and shows child 0 until the new view is
            // attached.
            if (reportScreen.viewAnimator.getChildCount() > 1) {
                reportScreen.viewAnimator.setDisplayedChild(0);
                reportScreen.viewAnimator.removeViewAt(1);
            }
        }
    }

    final ReportScreen reportScreen;
    private ForecastType section;
    private LayoutInflater inflater;
}
