package com.rensavel.WeatherEyeAndroid;

import java.util.Date;

/**
 * Represents the days of the calendar week
 */
public enum Weekday {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday,
    Unknown;

    /**
     * Gets the weekday value representing the specified date
     *
     * @param date The date
     *
     * @return The weekday matching the specified date, or Unknown if the date was null
     */
    public static Weekday fromDate(Date date) {
        // getDay uses the default time zone, so the same instant can give different weekdays on
        // devices set to different zones.
        if (date != null) {
            // Date.getDay() returns 0 for Sunday through 6 for Saturday
            switch (date.getDay()) {
                case 0:
                    return Sunday;
                case 1:
                    return Monday;
                case 2:
                    return Tuesday;
                case 3:
                    return Wednesday;
                case 4:
                    return Thursday;
                case 5:
                    return Friday;
                case 6:
                    return Saturday;
            }
        }

        // This is reached only for null dates, since getDay stays within 0 to 6.
        return Unknown;
    }

    /**
     * Get the resource ID representing the weekday
     *
     * @return The resource ID, or -1 for Unknown
     */
    public final int getIconResId() {
        // These are the day names' string resources. Unknown falls through to -1, which callers
        // must check before setting the text.
        switch (this) {
            case Sunday:
                return R.string.sunday;
            case Monday:
                return R.string.monday;
            case Tuesday:
                return R.string.tuesday;
            case Wednesday:
                return R.string.wednesday;
            case Thursday:
                return R.string.thursday;
            case Friday:
                return R.string.friday;
            case Saturday:
                return R.string.saturday;
        }

        return -1;
    }
}
