/*
 * Carries the result of a UV load from UvLoader.doInBackground to its onPostExecute: the
 * observation, the forecast and the forecast periods, any of which may be null, exposed through
 * getters with no setters.
 */
package com.rensavel.WeatherEyeAndroid;

final class UvDataBundle {
    final ReportScreen reportScreen;
    private UvObservationRecord observation;
    private UvfxRecord forecast;
    private UvfxPeriodRecord[] periods;
    
    public UvDataBundle(ReportScreen reportScreen, UvObservationRecord observation, UvfxRecord forecast, UvfxPeriodRecord[] periods) {
        this.reportScreen = reportScreen;
        this.observation = observation;
        this.forecast = forecast;
        this.periods = periods;
    }

    public UvObservationRecord getObservation() {
        return observation;
    }

    public UvfxRecord getForecast() {
        return forecast;
    }

    public UvfxPeriodRecord[] getPeriods() {
        return periods;
    }
}
