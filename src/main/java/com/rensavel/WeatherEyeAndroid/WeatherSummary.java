package com.rensavel.WeatherEyeAndroid;

/**
 * What the home-screen widget shows for a city: its current conditions, how many warnings,
 * watches and advisories are in force, and the headline of the first one.
 */
public final class WeatherSummary {
    private final CurrentConditions currentConditions;
    private final int warningCount;
    private final int watchCount;
    private final int advisoryCount;
    private final String headline;

    public WeatherSummary(CurrentConditions currentConditions, int warningCount, int watchCount,
            int advisoryCount, String headline) {
        this.currentConditions = currentConditions;
        this.warningCount = warningCount;
        this.watchCount = watchCount;
        this.advisoryCount = advisoryCount;
        this.headline = headline;
    }

    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getAdvisoryCount() {
        return advisoryCount;
    }

    public String getHeadline() {
        return headline;
    }
}
