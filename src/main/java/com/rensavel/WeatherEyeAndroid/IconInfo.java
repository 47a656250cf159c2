package com.rensavel.WeatherEyeAndroid;

/**
 * One row of ConditionLookup's condition tables: the drawables and texts shown for a condition
 * code. Current-condition rows fill conditionWord and precipWord; forecast rows fill
 * airportStatus and schoolIcons instead, and leave the other two null.
 */
public final class IconInfo {
    /** Drawable ids: the large and small condition icons, then the forecast, current and widget icons. */
    public final int largeIcon;
    public final int smallIcon;
    public final int forecastIcon;
    public final int currentIcon;
    public final int iconResId;
    public final String englishText;
    public final String frenchText;
    /** One of "rain", "snow", "cloudy", "sunny", "fog". */
    public final String conditionWord;
    /** "PRECIP" or "NO_PRECIP". */
    public final String precipWord;
    /** 0, 1 or 2; the overview reads it for airports. */
    public final Integer airportStatus;
    /** The school period icon code, such as "d", "dn" or "q". */
    public final String schoolIcons;

    public IconInfo(int largeIcon, int smallIcon, int forecastIcon, int currentIcon, int iconResId,
            String englishText, String frenchText, String conditionWord, String precipWord,
            Integer airportStatus, String schoolIcons) {
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.forecastIcon = forecastIcon;
        this.currentIcon = currentIcon;
        this.iconResId = iconResId;
        this.englishText = englishText;
        this.frenchText = frenchText;
        this.conditionWord = conditionWord;
        this.precipWord = precipWord;
        this.airportStatus = airportStatus;
        this.schoolIcons = schoolIcons;
    }
}
