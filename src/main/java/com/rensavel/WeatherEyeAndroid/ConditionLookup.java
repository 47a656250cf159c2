/*
 * Turns short report codes into display data through static, string-keyed tables: drawable sets
 * with English and French labels for current and forecast conditions, inch strings for metric
 * precipitation ranges, wind direction labels and arrow drawables, string resource ids for
 * pollutant and pollen codes, and bilingual ski status texts. Static initializer blocks fill every
 * table once, in textual order, when the class is first initialized, so any field read or call to
 * getSkiStatusText sees complete maps. Every lookup is an exact, case-sensitive HashMap get that
 * yields null for an unlisted code. getSkiStatusText wraps the skiStatuses lookup and passes the
 * language choice on to BilingualText.
 */
package com.rensavel.WeatherEyeAndroid;

import java.util.HashMap;

/**
 * Holds only static state and one static method, so callers never need an instance, and final
 * keeps subclasses from adding members. The fields are public and the maps are ordinary HashMaps,
 * so final on each field fixes only the reference; any code that can see the class can still put
 * or remove rows at run time, and every later reader sees those changes.
 */
public final class ConditionLookup {
    /**
     * Keyed by current-condition codes such as "R-" or "TRW--N". Each value is built from five
     * drawable ids whose names end in 0 to 4, in that order, then an English label, a French
     * label, a category string that is one of "rain", "sunny", "cloudy", "snow" or "fog", then
     * "PRECIP" or "NO_PRECIP", and finally two nulls. get returns null for any code not listed, so
     * callers must check before reading the result.
     */
    public static final HashMap<String, IconInfo> conditionIcons;
    /**
     * Keyed by forecast codes, which reuse some strings from conditionIcons with other meanings:
     * "S" is Snow there but "Mainly sunny" here, so a caller must pick the map that matches where
     * the code came from. Its IconInfo rows leave the category and precipitation arguments null
     * and instead fill the last two with an int of 0, 1 or 2 and a short lowercase string such as
     * "d" or "gn".
     */
    public static final HashMap<String, IconInfo> forecastConditions;
    /**
     * Maps a precipitation range label given in millimetres to the same label in inches, as
     * display text rather than a number; the key must match exactly, including any "<", "~", ">"
     * or "-" characters.
     */
    public static final HashMap<String, String> precipitationMmToInches;
    /**
     * Same keys as precipitationMmToInches but read as centimetres, so the caller chooses between
     * the two maps by the unit the range was reported in, and passing a centimetre range to the
     * millimetre map silently gives a value ten times too small.
     */
    public static final HashMap<String, String> precipitationCmToInches;
    /**
     * Translates wind direction codes to display labels; only the three codes containing "O"
     * change, while "N", "NE", "E", "S", "SE" and "VAR" map to themselves.
     */
    public static final HashMap<String, String> windDirectionNames;
    /**
     * Gives the arrow drawable for each wind direction code; its keys are the untranslated codes
     * used as keys in windDirectionNames, not the labels that map returns.
     */
    public static final HashMap<String, Integer> windDirectionIcons;
    /**
     * Despite the name, the values stored here are R.string resource ids, so a caller must resolve
     * them as string resources rather than as drawables.
     */
    public static final HashMap<String, Integer> pollutantIcons;
    /**
     * Also holds R.string ids, keyed by pollen names spelled exactly as listed, each with a
     * capital first letter, so "grass" or "GRASS" returns null.
     */
    public static final HashMap<String, Integer> pollenIcons;
    /**
     * Built by two static blocks: the first creates the map and adds codes whose labels describe
     * opening and closing, the second adds codes whose labels describe snow surfaces to the same
     * map. Read directly or through getSkiStatusText.
     */
    public static final HashMap<String, BilingualText> skiStatuses;

    // Current condition lookup
    static {
        // The field is a blank static final, so the compiler requires exactly one assignment in a
        // static initializer and rejects any read of it before that point; every put below depends
        // on this map already existing.
        conditionIcons = new HashMap<String, IconInfo>();
        // Intensity is spelled by suffix, and "+", "-", "--" and no suffix each need their own row
        // because get does no parsing; "A-" and "A--" both read "Light hail", so the double minus
        // changes only the key. A code with any other suffix, such as "A---", has no row and
        // returns null.
        conditionIcons.put("A+",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy hail", "Forte gr\u00eale", "rain", "PRECIP", null, null));
        // Keys ending in "N" are separate rows. For the hail codes the "N" row repeats the plain
        // row exactly, so "A+" and "A+N" give equal icons and text, but other pairs such as "BD"
        // and "BDN" differ, so the two forms can't be assumed interchangeable.
        conditionIcons.put("A+N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy hail", "Forte gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A-",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A--",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Hail", "Gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A-N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A--N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("AN",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Hail", "Gr\u00eale", "rain", "PRECIP", null, null));
        // "BD" uses the five "_2" drawables while "BDN" on the next row uses the plain ones;
        // adding or dropping the "N" on this code switches the whole drawable set even though
        // labels, category and flag stay the same.
        conditionIcons.put("BD",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Blowing dust", "Rafales de poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("BDN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Blowing dust", "Rafales de poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        // The leading minus is part of the key and is not an intensity mark: "-BKN" and "BKN" are
        // different rows with different French labels, "Ciel voilé" against "Nuageux avec
        // éclaircies", and different drawable families. Stripping or moving the minus before
        // lookup would select the other row or none.
        conditionIcons.put("-BKN",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Partly cloudy", "Ciel voil\u00e9", "sunny", "NO_PRECIP", null, null));
        // The five drawable slots are chosen one by one: here slots 0 and 1 are plain and slots 2
        // to 4 are "_2", so tracing "BKN" gives wx_partly_cloudy_0, _1, _2_2, _3_2 and _4_2.
        conditionIcons.put("BKN",  new IconInfo(R.drawable.wx_partly_cloudy_0, R.drawable.wx_partly_cloudy_1, R.drawable.wx_partly_cloudy_2_2, R.drawable.wx_partly_cloudy_3_2, R.drawable.wx_partly_cloudy_4_2, "Partly cloudy", "Nuageux avec \u00e9claircies", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("-BKNN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Partly cloudy", "Ciel voil\u00e9", "sunny", "NO_PRECIP", null, null));
        // "BKNN" takes the opposite split to "BKN": wx_partly_cloudy_0_2 and _1_2 in the first two
        // slots, then plain _2, _3 and _4, so a change to one of these rows usually needs the
        // mirrored change in the other.
        conditionIcons.put("BKNN",  new IconInfo(R.drawable.wx_partly_cloudy_0_2, R.drawable.wx_partly_cloudy_1_2, R.drawable.wx_partly_cloudy_2, R.drawable.wx_partly_cloudy_3, R.drawable.wx_partly_cloudy_4, "Partly cloudy", "Nuageux avec \u00e9claircies", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("BN",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Blowing sand", "Rafales de sable", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("BNN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Blowing sand", "Rafales de sable", "cloudy", "NO_PRECIP", null, null));
        // Category and precipitation flag vary independently: "BS" is filed under "snow" yet
        // flagged "NO_PRECIP", so code that branches on one of them can't infer the other.
        conditionIcons.put("BS",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Blowing snow", "Rafales de neige", "snow", "NO_PRECIP", null, null));
        conditionIcons.put("BSN",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Blowing snow", "Rafales de neige", "snow", "NO_PRECIP", null, null));
        // "CLR" takes all five "_2" drawables and "CLRN" all five plain ones, the same split the
        // forecast table uses for "C" and "CN".
        conditionIcons.put("CLR",  new IconInfo(R.drawable.wx_clear_0_2, R.drawable.wx_clear_1_2, R.drawable.wx_clear_2_2, R.drawable.wx_clear_3_2, R.drawable.wx_clear_4_2, "Clear", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("CLRN",  new IconInfo(R.drawable.wx_clear_0, R.drawable.wx_clear_1, R.drawable.wx_clear_2, R.drawable.wx_clear_3, R.drawable.wx_clear_4, "Clear", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("D",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Dust", "Poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("DN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Dust", "Poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        // Only "F" and "FN" carry the "fog" category; "IF", "IFN", "ZF" and "ZFN" use the same
        // wx_fog drawables but are filed under "cloudy", so the category does not follow the
        // drawable family.
        conditionIcons.put("F",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brouillard", "fog", "NO_PRECIP", null, null));
        conditionIcons.put("FN",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brouillard", "fog", "NO_PRECIP", null, null));
        conditionIcons.put("H",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Haze", "Brume s\u00e8che", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("HN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Haze", "Brume s\u00e8che", "sunny", "NO_PRECIP", null, null));
        // Ice crystals take the blowing-dust drawables but the "snow" category and "PRECIP",
        // another case where icon, category and flag are set row by row rather than derived from
        // one another.
        conditionIcons.put("IC",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Ice crystals", "Cristaux de glace", "snow", "PRECIP", null, null));
        conditionIcons.put("ICN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Ice crystals", "Cristaux de glace", "snow", "PRECIP", null, null));
        // "IF" and "ZF" both read "Ice fog" in English but differ in French text and in the flag:
        // "IF" is "NO_PRECIP" while "ZF" is "PRECIP".
        conditionIcons.put("IF",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Ice fog", "Brouillard glac\u00e9", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("IFN",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Ice fog", "Brouillard glac\u00e9", "cloudy", "NO_PRECIP", null, null));
        // Every ice pellet row, whatever its suffix, points at the same wx_heavy_ice_pellets set;
        // intensity shows only in the labels, so "IP-" and "IP+" draw identically.
        conditionIcons.put("IP+",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy ice pellets", "Fort gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP+N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy ice pellets", "Fort gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP-",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP--",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellets", "Gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP-N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP--N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPN",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellets", "Gr\u00e9sil", "snow", "PRECIP", null, null));
        // Here "W" sits between the base letters and the intensity, so "IPW-" is a shower row
        // while "IP-W" has no row and returns null.
        conditionIcons.put("IPW+",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy ice pellet shower", "Fortes averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW+N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy ice pellet shower", "Fortes averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellet showers", "Averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW-",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW--",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPWN",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellet showers", "Averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW-N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW--N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        // "K" and "KN" follow the same "_2" and plain split as "BD" and "BDN", with the labels
        // "Smoke" and "Fumée".
        conditionIcons.put("K",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Smoke", "Fum\u00e9e", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("KN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Smoke", "Fum\u00e9e", "cloudy", "NO_PRECIP", null, null));
        // Drizzle rows, like rain, share one drawable family for every intensity; "L+" and "L--"
        // differ only in their labels.
        conditionIcons.put("L+",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Heavy drizzle", "Forte bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L+N",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Heavy drizzle", "Forte bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Drizzle", "Bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L-",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L--",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("LN",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Drizzle", "Bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L-N",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L--N",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        // "-OVC" is a separate row reading "Cloudy" rather than "Overcast", drawn with partly
        // cloudy drawables; "-OVCN" reverses its plain and "_2" slots in the same way "BKNN"
        // reverses "BKN".
        conditionIcons.put("OVC",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Overcast", "Nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("-OVC",  new IconInfo(R.drawable.wx_partly_cloudy_0, R.drawable.wx_partly_cloudy_1, R.drawable.wx_partly_cloudy_2_2, R.drawable.wx_partly_cloudy_3_2, R.drawable.wx_partly_cloudy_4_2, "Cloudy", "Plut\u00f4t nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("OVCN",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Overcast", "Nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("-OVCN",  new IconInfo(R.drawable.wx_partly_cloudy_0_2, R.drawable.wx_partly_cloudy_1_2, R.drawable.wx_partly_cloudy_2, R.drawable.wx_partly_cloudy_3, R.drawable.wx_partly_cloudy_4, "Cloudy", "Plut\u00f4t nuageux", "cloudy", "NO_PRECIP", null, null));
        // All rain intensities, showers included, use wx_heavy_rain; only the English text moves
        // from "Heavy rain" to "Rain" to "Light rain" with the suffix.
        conditionIcons.put("R+",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Heavy rain", "Pluie forte", "rain", "PRECIP", null, null));
        conditionIcons.put("R+N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Heavy rain", "Pluie forte", "rain", "PRECIP", null, null));
        conditionIcons.put("R-",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R--",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R-N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R--N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RN",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", "rain", "PRECIP", null, null));
        // For mixed rain and snow the minus may follow either part: "R-S", "RS-" and "R-S-" all
        // exist with the same content as "RS", and each has its own "N" form. Any other
        // arrangement, such as "RS+", returns null.
        conditionIcons.put("RS",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RS-",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S-",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RSN",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-SN",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RS-N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S-N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        // Shower rows insert "W" after "R"; "RW" and "RWN" read "Rain showers" while "R" reads
        // "Rain", so the caller must keep the "W" in the key to get the shower wording.
        conditionIcons.put("RW+",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Heavy rain shower", "Fortes averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW+N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Heavy rain shower", "Fortes averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain showers", "Averses de pluie", "rain", "PRECIP", null, null));
        // "RW-" and "RW--" read the singular "Light rain shower" while "RW" reads "Rain showers";
        // wording is stored per row and not built from the suffix.
        conditionIcons.put("RW-",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW--",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RWN",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain showers", "Averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW-N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW--N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        // Lookup never matches prefixes: "S" does not serve "SG", "SP", "SW" or "SCT", which each
        // have their own rows, and an unlisted code such as "SX" returns null rather than falling
        // back to "S".
        conditionIcons.put("S+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Heavy snow", "Neige forte", "snow", "PRECIP", null, null));
        conditionIcons.put("S+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Heavy snow", "Neige forte", "snow", "PRECIP", null, null));
        conditionIcons.put("S-",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S--",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow", "Neige", "snow", "PRECIP", null, null));
        // "-SCT" and "-SCTN" share the English "Fair" but not the French: the first reads "Gén.
        // dégagé", the second "Dégagé", so switching the "N" changes the displayed text in French
        // only.
        conditionIcons.put("-SCT",  new IconInfo(R.drawable.wx_clear_0_2, R.drawable.wx_clear_1_2, R.drawable.wx_clear_2_2, R.drawable.wx_clear_3_2, R.drawable.wx_clear_4_2, "Fair", "G\u00e9n. d\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        // "SCT" reads "A few clouds" and uses the blowing-dust drawables, while "-SCT" above uses
        // wx_clear; the leading minus again selects a wholly different row.
        conditionIcons.put("SCT",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "A few clouds", "Quelques nuages", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("-SCTN",  new IconInfo(R.drawable.wx_clear_0, R.drawable.wx_clear_1, R.drawable.wx_clear_2, R.drawable.wx_clear_3, R.drawable.wx_clear_4, "Fair", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("SCTN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "A few clouds", "Quelques nuages", "sunny", "NO_PRECIP", null, null));
        // Snow grains have "+", "-", "--" and plain rows, each with an "N" form, all drawn with
        // wx_heavy_snow.
        conditionIcons.put("SG+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Heavy snow grains", "Neige forte en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Heavy snow grains", "Neige forte en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG-",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG--",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow grains", "Neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG-N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG--N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SGN",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow grains", "Neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("S-N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S--N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SN",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow", "Neige", "snow", "PRECIP", null, null));
        // Snow pellet rows start at "-": there is no "SP+" or "SP+N" row, so a heavy snow pellet
        // code returns null from this map.
        conditionIcons.put("SP-",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP--",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow pellets", "Neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP-N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP--N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SPN",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow pellets", "Neige roul\u00e9e", "snow", "PRECIP", null, null));
        // Flurries use wx_heavy_flurries for every intensity; only the English label tells heavy,
        // plain and light apart.
        conditionIcons.put("SW+",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Heavy flurries", "Forte averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW+N",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Heavy flurries", "Forte averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW-",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW--",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SWN",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW-N",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW--N",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        // Thunder without rain is "cloudy" and "NO_PRECIP", while the "TR" rows below are "rain"
        // and "PRECIP"; both families draw with the hail drawables.
        conditionIcons.put("T+",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Severe thunder", "Tonnerre fort", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("T+N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Severe thunder", "Tonnerre fort", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("T",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder", "Tonnerre", "cloudy", "NO_PRECIP", null, null));
        // "TF" and "TH" have no "N" rows, so "TFN" or "THN" returns null even though most other
        // codes in this map accept the suffix.
        conditionIcons.put("TF",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Foggy with thunder", "Brumeux avec tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TH",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Hazy with thunder", "Brume s\u00e8che et tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TN",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder", "Tonnerre", "cloudy", "NO_PRECIP", null, null));
        // Thunder-storm rows cover "+", "-", "--" and plain with matching "N" keys; all display
        // the hail drawables and are flagged "PRECIP".
        conditionIcons.put("TR+",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy thunder-storm", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TR+N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy thunder-storm", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TR-",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR--",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storm", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TR-N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR--N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TRN",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storm", "Orage", "rain", "PRECIP", null, null));
        // Heavy thunder-showers keep the hail drawables, whereas "TRW", "TRW-" and "TRW--" switch
        // to wx_light_thunder_shower, so the "+" suffix changes the icon family and not only the
        // label.
        conditionIcons.put("TRW+",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy thunder-shower", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW+N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Heavy thunder-shower", "Orage fort", "rain", "PRECIP", null, null));
        // Slots 0 and 1 are plain and 2 to 4 are "_2" here; "TRW-N" and "TRW--N" reverse that
        // split, but "TRWN" keeps the same split as "TRW".
        conditionIcons.put("TRW-",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW--",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        // The French text for "TRW" reads "Orage faible" while "TRW-" reads "Orage"; labels are
        // stored per row and not derived from the suffix, so each must be edited where it stands.
        conditionIcons.put("TRW",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Thunder-shower", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW-N",  new IconInfo(R.drawable.wx_light_thunder_shower_0_2, R.drawable.wx_light_thunder_shower_1_2, R.drawable.wx_light_thunder_shower_2, R.drawable.wx_light_thunder_shower_3, R.drawable.wx_light_thunder_shower_4, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW--N",  new IconInfo(R.drawable.wx_light_thunder_shower_0_2, R.drawable.wx_light_thunder_shower_1_2, R.drawable.wx_light_thunder_shower_2, R.drawable.wx_light_thunder_shower_3, R.drawable.wx_light_thunder_shower_4, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRWN",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Thunder-shower", "Orage faible", "rain", "PRECIP", null, null));
        // "X" and "XN" share wx_overcast and identical text, so either form gives the same result.
        conditionIcons.put("X",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Sky obscured", "Ciel obscurci", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("XN",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Sky obscured", "Ciel obscurci", "cloudy", "NO_PRECIP", null, null));
        // Unlike "IF", this ice fog row is flagged "PRECIP", so code that decides on precipitation
        // from the flag treats "ZF" and "IF" differently.
        conditionIcons.put("ZF",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Ice fog", "Brume vergl.", "cloudy", "PRECIP", null, null));
        conditionIcons.put("ZFN",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Ice fog", "Brume vergl.", "cloudy", "PRECIP", null, null));
        // Freezing drizzle and freezing rain use the ice pellet drawables and the "snow" category,
        // so they group with the "IP" rows for any choice made by category.
        conditionIcons.put("ZL+",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy freezing drizzle", "Forte bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL+N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy freezing drizzle", "Forte bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing drizzle", "Bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL-",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL--",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZLN",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing drizzle", "Bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL-N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL--N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        // "ZR" intensities run "+", "-", "--" and plain with "N" forms, mirroring the "ZL" rows
        // above.
        conditionIcons.put("ZR+",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy freezing rain", "Forte pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR+N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Heavy freezing rain", "Forte pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR-",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR--",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing rain", "Pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZRN",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing rain", "Pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR-N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        // There is no catch-all row, so any current-condition code not listed in this block
        // returns null and the caller decides what to show.
        conditionIcons.put("ZR--N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
    }

    // Forecast condition lookup
    static {
        // Same pattern as the block above: the blank final is assigned once here before any put.
        // Block order matters only where one block uses a map another created, which among these
        // blocks happens only for skiStatuses.
        forecastConditions = new HashMap<String, IconInfo>();
        // Each forecast row fills the last two arguments instead of the category pair; "A" passes
        // 0 and "d". Rows whose labels and drawables match can still differ in these two, so copy
        // them from the exact code being added rather than from a neighbouring row.
        forecastConditions.put("A",  new IconInfo(R.drawable.wx_showers_0, R.drawable.wx_showers_1, R.drawable.wx_showers_2_2, R.drawable.wx_showers_3_2, R.drawable.wx_showers_4_2, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("A-",  new IconInfo(R.drawable.wx_showers_0, R.drawable.wx_showers_1, R.drawable.wx_showers_2_2, R.drawable.wx_showers_3_2, R.drawable.wx_showers_4_2, "Showers", "Averses", null, null, 0, "d"));
        // "A" and "A+" share drawables and labels, but the last argument is "d" for one and "dn"
        // for the other; any code reading that value sees a difference that the icon does not
        // show.
        forecastConditions.put("A+",  new IconInfo(R.drawable.wx_showers_0, R.drawable.wx_showers_1, R.drawable.wx_showers_2_2, R.drawable.wx_showers_3_2, R.drawable.wx_showers_4_2, "Showers", "Averses", null, null, 0, "dn"));
        // The "N" forms of "A" swap the split: slots 0 and 1 take the "_2" drawables and slots 2
        // to 4 the plain ones, the reverse of "A".
        forecastConditions.put("A+N",  new IconInfo(R.drawable.wx_showers_0_2, R.drawable.wx_showers_1_2, R.drawable.wx_showers_2, R.drawable.wx_showers_3, R.drawable.wx_showers_4, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("AN",  new IconInfo(R.drawable.wx_showers_0_2, R.drawable.wx_showers_1_2, R.drawable.wx_showers_2, R.drawable.wx_showers_3, R.drawable.wx_showers_4, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("A-N",  new IconInfo(R.drawable.wx_showers_0_2, R.drawable.wx_showers_1_2, R.drawable.wx_showers_2, R.drawable.wx_showers_3, R.drawable.wx_showers_4, "Showers", "Averses", null, null, 0, "dn"));
        // "B" is "Variably cloudy" on partly cloudy drawables, while "B-" and "B+" use
        // wx_partly_clear with different English labels, "Partly clear" and "Partly sunny", but
        // the same French "Éclaircies".
        forecastConditions.put("B",  new IconInfo(R.drawable.wx_partly_cloudy_0, R.drawable.wx_partly_cloudy_1, R.drawable.wx_partly_cloudy_2_2, R.drawable.wx_partly_cloudy_3_2, R.drawable.wx_partly_cloudy_4_2, "Variably cloudy", "Variable", null, null, 0, "e"));
        forecastConditions.put("B-",  new IconInfo(R.drawable.wx_partly_clear_0, R.drawable.wx_partly_clear_1, R.drawable.wx_partly_clear_2_2, R.drawable.wx_partly_clear_3_2, R.drawable.wx_partly_clear_4_2, "Partly clear", "\u00c9claircies", null, null, 0, "f"));
        forecastConditions.put("B+",  new IconInfo(R.drawable.wx_partly_clear_0, R.drawable.wx_partly_clear_1, R.drawable.wx_partly_clear_2_2, R.drawable.wx_partly_clear_3_2, R.drawable.wx_partly_clear_4_2, "Partly sunny", "\u00c9claircies", null, null, 0, "fn"));
        forecastConditions.put("B+N",  new IconInfo(R.drawable.wx_partly_clear_0_2, R.drawable.wx_partly_clear_1_2, R.drawable.wx_partly_clear_2, R.drawable.wx_partly_clear_3, R.drawable.wx_partly_clear_4, "Partly clear", "\u00c9claircies", null, null, 0, "f"));
        forecastConditions.put("BN",  new IconInfo(R.drawable.wx_partly_cloudy_0_2, R.drawable.wx_partly_cloudy_1_2, R.drawable.wx_partly_cloudy_2, R.drawable.wx_partly_cloudy_3, R.drawable.wx_partly_cloudy_4, "Variably cloudy", "Variable", null, null, 0, "fn"));
        forecastConditions.put("B-N",  new IconInfo(R.drawable.wx_partly_clear_0_2, R.drawable.wx_partly_clear_1_2, R.drawable.wx_partly_clear_2, R.drawable.wx_partly_clear_3, R.drawable.wx_partly_clear_4, "Partly clear", "\u00c9claircies", null, null, 0, "en"));
        // "C" and "C-" differ only in French text, "Soleil" against "Dégagé"; their "N" forms move
        // to the plain drawables and the English "Clear".
        forecastConditions.put("C",  new IconInfo(R.drawable.wx_clear_0_2, R.drawable.wx_clear_1_2, R.drawable.wx_clear_2_2, R.drawable.wx_clear_3_2, R.drawable.wx_clear_4_2, "Sunny", "Soleil", null, null, 0, "a"));
        forecastConditions.put("C-",  new IconInfo(R.drawable.wx_clear_0_2, R.drawable.wx_clear_1_2, R.drawable.wx_clear_2_2, R.drawable.wx_clear_3_2, R.drawable.wx_clear_4_2, "Sunny", "D\u00e9gag\u00e9", null, null, 0, "a"));
        forecastConditions.put("CN",  new IconInfo(R.drawable.wx_clear_0, R.drawable.wx_clear_1, R.drawable.wx_clear_2, R.drawable.wx_clear_3, R.drawable.wx_clear_4, "Clear", "Soleil", null, null, 0, "an"));
        forecastConditions.put("C-N",  new IconInfo(R.drawable.wx_clear_0, R.drawable.wx_clear_1, R.drawable.wx_clear_2, R.drawable.wx_clear_3, R.drawable.wx_clear_4, "Clear", "D\u00e9gag\u00e9", null, null, 0, "an"));
        // Fog rows share drawables and the English "Fog" but carry 1 or 2 in the int argument,
        // such as 1 for "F" and 2 for "F-"; "F+" and "F+N" also differ in French, "Brumeux", from
        // "F" with "Brume".
        forecastConditions.put("F",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brume", null, null, 1, "v"));
        forecastConditions.put("F-",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brume", null, null, 2, "v"));
        forecastConditions.put("F+",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brumeux", null, null, 2, "v"));
        forecastConditions.put("F+N",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brumeux", null, null, 1, "v"));
        forecastConditions.put("FN",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brume", null, null, 1, "v"));
        forecastConditions.put("F-N",  new IconInfo(R.drawable.wx_fog_0, R.drawable.wx_fog_1, R.drawable.wx_fog_2, R.drawable.wx_fog_3, R.drawable.wx_fog_4, "Fog", "Brume", null, null, 1, "v"));
        // "G" rows use the mixed rain and snow drawables and the suffix picks the wording: plain
        // "Snow and rain", "-" gives "Snow to rain", "+" gives "Wet snow".
        forecastConditions.put("G",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Snow and rain", "Neige et pluie", null, null, 1, "p"));
        forecastConditions.put("G-",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Snow to rain", "Neige \u00e0 pluie", null, null, 1, "p"));
        forecastConditions.put("G+",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Wet snow", "Neige fondante", null, null, 1, "p"));
        forecastConditions.put("G+N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Wet snow", "Neige fondante", null, null, 1, "p"));
        forecastConditions.put("GN",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Snow and rain", "Neige et pluie", null, null, 1, "p"));
        forecastConditions.put("G-N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Snow to rain", "Neige \u00e0 pluie", null, null, 1, "p"));
        // "H" reads "Hazy" while "H+" reads "Humid & warm" on the same drawables; there is no "H-"
        // row, so that code returns null.
        forecastConditions.put("H",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Hazy", "Brume s\u00e8che", null, null, 0, "c"));
        forecastConditions.put("H+",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Humid & warm", "Collante", null, null, 0, "c"));
        forecastConditions.put("H+N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Humid & warm", "Collante", null, null, 0, "c"));
        forecastConditions.put("HN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Hazy", "Brume s\u00e8che", null, null, 0, "c"));
        // "I" reverses the order of "G": plain "Rain and snow", "-" gives "Rain or snow", "+"
        // gives "Rain to snow".
        forecastConditions.put("I",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow", "Pluie et neige", null, null, 1, "p"));
        forecastConditions.put("I-",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain or snow", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("I+",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain to snow", "Pluie \u00e0 neige", null, null, 1, "p"));
        forecastConditions.put("I+N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain to snow", "Pluie \u00e0 neige", null, null, 1, "p"));
        forecastConditions.put("IN",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain and snow", "Pluie et neige", null, null, 1, "p"));
        forecastConditions.put("I-N",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain or snow", "Pluie ou neige", null, null, 1, "p"));
        // Windy rows use partly cloudy drawables with 2 in the int argument; "J+" and "J+N" add "&
        // cold" to the label.
        forecastConditions.put("J",  new IconInfo(R.drawable.wx_partly_cloudy_0, R.drawable.wx_partly_cloudy_1, R.drawable.wx_partly_cloudy_2_2, R.drawable.wx_partly_cloudy_3_2, R.drawable.wx_partly_cloudy_4_2, "Windy", "Venteux", null, null, 2, "e"));
        forecastConditions.put("J+",  new IconInfo(R.drawable.wx_partly_cloudy_0, R.drawable.wx_partly_cloudy_1, R.drawable.wx_partly_cloudy_2_2, R.drawable.wx_partly_cloudy_3_2, R.drawable.wx_partly_cloudy_4_2, "Windy & cold", "Venteux et froid", null, null, 2, "e"));
        forecastConditions.put("J+N",  new IconInfo(R.drawable.wx_partly_cloudy_0_2, R.drawable.wx_partly_cloudy_1_2, R.drawable.wx_partly_cloudy_2, R.drawable.wx_partly_cloudy_3, R.drawable.wx_partly_cloudy_4, "Windy & cold", "Venteux et froid", null, null, 2, "en"));
        forecastConditions.put("JN",  new IconInfo(R.drawable.wx_partly_cloudy_0_2, R.drawable.wx_partly_cloudy_1_2, R.drawable.wx_partly_cloudy_2, R.drawable.wx_partly_cloudy_3, R.drawable.wx_partly_cloudy_4, "Windy", "Venteux", null, null, 2, "en"));
        // The suffix can change the whole meaning within one letter: "K" is "Smoke", "K-" is "Ice
        // fog" and "K+" is "Blowing dust", all drawn with blowing-dust drawables.
        forecastConditions.put("K",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Smoke", "Fum\u00e9e", null, null, 2, "c"));
        forecastConditions.put("K-",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Ice fog", "Brouillard de glace", null, null, 1, "c"));
        forecastConditions.put("K+",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Blowing dust", "Rafales de poussi\u00e8re", null, null, 1, "cn"));
        forecastConditions.put("K+N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Blowing dust", "Rafales de poussi\u00e8re", null, null, 2, "c"));
        forecastConditions.put("KN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Smoke", "Fum\u00e9e", null, null, 2, "cn"));
        forecastConditions.put("K-N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Ice fog", "Brouillard de glace", null, null, 2, "cn"));
        // "L" reads "Showers" on drizzle drawables, "L-" reads "Drizzle", and "L+" switches to
        // wx_heavy_rain with "Rain", so the suffix here changes drawable family as well as text.
        forecastConditions.put("L",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Showers", "Averses", null, null, 0, "m"));
        forecastConditions.put("L-",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Drizzle", "Bruine", null, null, 1, "l"));
        forecastConditions.put("L+",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 1, "l"));
        forecastConditions.put("L+N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 0, "l"));
        forecastConditions.put("LN",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Showers", "Averses", null, null, 0, "l"));
        forecastConditions.put("L-N",  new IconInfo(R.drawable.wx_heavy_drizzle_0, R.drawable.wx_heavy_drizzle_1, R.drawable.wx_heavy_drizzle_2, R.drawable.wx_heavy_drizzle_3, R.drawable.wx_heavy_drizzle_4, "Drizzle", "Bruine", null, null, 0, "m"));
        // "M" and "MN" are rain or snow showers; "M+" and "M+N" instead use wx_wet_flurries, with
        // "M+" taking all five plain drawables and "M+N" all five "_2" ones.
        forecastConditions.put("M",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain/snow shower", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("M+",  new IconInfo(R.drawable.wx_wet_flurries_0, R.drawable.wx_wet_flurries_1, R.drawable.wx_wet_flurries_2, R.drawable.wx_wet_flurries_3, R.drawable.wx_wet_flurries_4, "Wet flurries", "Neige fondante", null, null, 1, "h"));
        forecastConditions.put("M+N",  new IconInfo(R.drawable.wx_wet_flurries_0_2, R.drawable.wx_wet_flurries_1_2, R.drawable.wx_wet_flurries_2_2, R.drawable.wx_wet_flurries_3_2, R.drawable.wx_wet_flurries_4_2, "Wet flurries", "Neige fondante", null, null, 1, "hn"));
        forecastConditions.put("MN",  new IconInfo(R.drawable.wx_rain_and_snow_mixed_0, R.drawable.wx_rain_and_snow_mixed_1, R.drawable.wx_rain_and_snow_mixed_2, R.drawable.wx_rain_and_snow_mixed_3, R.drawable.wx_rain_and_snow_mixed_4, "Rain/snow shower", "Pluie ou neige", null, null, 1, "p"));
        // The letter "N" is itself a forecast code, so "NN" is that code with the "N" suffix and
        // "N-N" its "-" form; exact lookup keeps "N" and "NN" apart. "N+" switches to heavy snow
        // drawables and the label "Snow-squalls".
        forecastConditions.put("N",  new IconInfo(R.drawable.wx_flurries_0, R.drawable.wx_flurries_1, R.drawable.wx_flurries_2, R.drawable.wx_flurries_3, R.drawable.wx_flurries_4, "Flurries", "Averse de neige", null, null, 0, "j"));
        forecastConditions.put("N-",  new IconInfo(R.drawable.wx_flurries_0, R.drawable.wx_flurries_1, R.drawable.wx_flurries_2, R.drawable.wx_flurries_3, R.drawable.wx_flurries_4, "Flurries", "Averse de neige", null, null, 2, "r"));
        forecastConditions.put("N+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow-squalls", "Bourrasque de neige", null, null, 2, "r"));
        forecastConditions.put("N+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow-squalls", "Bourrasque de neige", null, null, 0, "j"));
        forecastConditions.put("NN",  new IconInfo(R.drawable.wx_flurries_0_2, R.drawable.wx_flurries_1_2, R.drawable.wx_flurries_2_2, R.drawable.wx_flurries_3_2, R.drawable.wx_flurries_4_2, "Flurries", "Averse de neige", null, null, 0, "jn"));
        forecastConditions.put("N-N",  new IconInfo(R.drawable.wx_flurries_0_2, R.drawable.wx_flurries_1_2, R.drawable.wx_flurries_2_2, R.drawable.wx_flurries_3_2, R.drawable.wx_flurries_4_2, "Flurries", "Averse de neige", null, null, 0, "jn"));
        // All four cloudy rows are identical apart from their keys, and there is no "O+" row, so
        // that code returns null.
        forecastConditions.put("O",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("O-",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("ON",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("O-N",  new IconInfo(R.drawable.wx_overcast_0, R.drawable.wx_overcast_1, R.drawable.wx_overcast_2, R.drawable.wx_overcast_3, R.drawable.wx_overcast_4, "Cloudy", "Nuageux", null, null, 0, "k"));
        // "P" is "Blowing snow", "P-" is "Drifting snow" and "P+" is "Flurries" on the flurries
        // drawables; the French for the first two is the same "Poudrerie".
        forecastConditions.put("P",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Blowing snow", "Poudrerie", null, null, 2, "i"));
        forecastConditions.put("P-",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Drifting snow", "Poudrerie", null, null, 0, "j"));
        forecastConditions.put("P+",  new IconInfo(R.drawable.wx_flurries_0, R.drawable.wx_flurries_1, R.drawable.wx_flurries_2, R.drawable.wx_flurries_3, R.drawable.wx_flurries_4, "Flurries", "Averse de neige", null, null, 0, "jn"));
        forecastConditions.put("P+N",  new IconInfo(R.drawable.wx_flurries_0_2, R.drawable.wx_flurries_1_2, R.drawable.wx_flurries_2_2, R.drawable.wx_flurries_3_2, R.drawable.wx_flurries_4_2, "Flurries", "Averse de neige", null, null, 2, "i"));
        forecastConditions.put("PN",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Blowing snow", "Poudrerie", null, null, 2, "i"));
        forecastConditions.put("P-N",  new IconInfo(R.drawable.wx_blowing_snow_0, R.drawable.wx_blowing_snow_1, R.drawable.wx_blowing_snow_2, R.drawable.wx_blowing_snow_3, R.drawable.wx_blowing_snow_4, "Drifting snow", "Poudrerie", null, null, 2, "i"));
        // Thunder-storm rows share the hail drawables and labels and differ only in the int, 1 or
        // 2, and in the last string, "o" or "n".
        forecastConditions.put("Q",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 1, "o"));
        forecastConditions.put("Q-",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 2, "o"));
        forecastConditions.put("Q+",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 2, "n"));
        forecastConditions.put("Q+N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 1, "o"));
        forecastConditions.put("QN",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 1, "n"));
        forecastConditions.put("Q-N",  new IconInfo(R.drawable.wx_heavy_hail_0, R.drawable.wx_heavy_hail_1, R.drawable.wx_heavy_hail_2, R.drawable.wx_heavy_hail_3, R.drawable.wx_heavy_hail_4, "Thunder-storms", "Orages", null, null, 1, "n"));
        // Rain rows differ only in the int argument: 2 for "R", "R-", "R+" and "R-N", 1 for "R+N"
        // and "RN".
        forecastConditions.put("R",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R-",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R+",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R+N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 1, "m"));
        forecastConditions.put("RN",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 1, "m"));
        forecastConditions.put("R-N",  new IconInfo(R.drawable.wx_heavy_rain_0, R.drawable.wx_heavy_rain_1, R.drawable.wx_heavy_rain_2, R.drawable.wx_heavy_rain_3, R.drawable.wx_heavy_rain_4, "Rain", "Pluie", null, null, 2, "m"));
        // "S" here is a sunny family on blowing-dust drawables, "Mainly sunny", "Mainly clear" and
        // "Partly cloudy", with plain drawables for its "N" rows; the same string means "Snow" in
        // conditionIcons.
        forecastConditions.put("S",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Mainly sunny", "Ensoleill\u00e9", null, null, 0, "b"));
        forecastConditions.put("S-",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Mainly clear", "D\u00e9gag\u00e9", null, null, 0, "b"));
        forecastConditions.put("S+",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Partly cloudy", "Beau", null, null, 0, "bn"));
        forecastConditions.put("S+N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Partly cloudy", "Beau", null, null, 0, "b"));
        forecastConditions.put("SN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Clear", "D\u00e9gag\u00e9", null, null, 0, "bn"));
        forecastConditions.put("S-N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Clear", "D\u00e9gag\u00e9", null, null, 0, "bn"));
        // Thunder-shower forecast rows use the light thunder-shower drawables; "T", "T-" and "T+"
        // take plain drawables in slots 0 and 1, while "TN", "T-N" and "T+N" take the "_2" ones
        // there.
        forecastConditions.put("T",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("T-",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("T+",  new IconInfo(R.drawable.wx_light_thunder_shower_0, R.drawable.wx_light_thunder_shower_1, R.drawable.wx_light_thunder_shower_2_2, R.drawable.wx_light_thunder_shower_3_2, R.drawable.wx_light_thunder_shower_4_2, "Thunder-showers", "Orages", null, null, 0, "gn"));
        forecastConditions.put("T+N",  new IconInfo(R.drawable.wx_light_thunder_shower_0_2, R.drawable.wx_light_thunder_shower_1_2, R.drawable.wx_light_thunder_shower_2, R.drawable.wx_light_thunder_shower_3, R.drawable.wx_light_thunder_shower_4, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("TN",  new IconInfo(R.drawable.wx_light_thunder_shower_0_2, R.drawable.wx_light_thunder_shower_1_2, R.drawable.wx_light_thunder_shower_2, R.drawable.wx_light_thunder_shower_3, R.drawable.wx_light_thunder_shower_4, "Thunder-showers", "Orages", null, null, 0, "gn"));
        forecastConditions.put("T-N",  new IconInfo(R.drawable.wx_light_thunder_shower_0_2, R.drawable.wx_light_thunder_shower_1_2, R.drawable.wx_light_thunder_shower_2, R.drawable.wx_light_thunder_shower_3, R.drawable.wx_light_thunder_shower_4, "Thunder-showers", "Orages", null, null, 0, "gn"));
        // Every "U" row reads "Partly cloudy" and "Beau", the same text as "S+", but the last
        // string differs, "d" for "U" against "bn" for "S+", so the rows are not interchangeable.
        forecastConditions.put("U",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("U-",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("U+",  new IconInfo(R.drawable.wx_blowing_dust_0_2, R.drawable.wx_blowing_dust_1_2, R.drawable.wx_blowing_dust_2_2, R.drawable.wx_blowing_dust_3_2, R.drawable.wx_blowing_dust_4_2, "Partly cloudy", "Beau", null, null, 0, "gn"));
        forecastConditions.put("U+N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("UN",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Partly cloudy", "Beau", null, null, 0, "dn"));
        forecastConditions.put("U-N",  new IconInfo(R.drawable.wx_blowing_dust_0, R.drawable.wx_blowing_dust_1, R.drawable.wx_blowing_dust_2, R.drawable.wx_blowing_dust_3, R.drawable.wx_blowing_dust_4, "Partly cloudy", "Beau", null, null, 0, "dn"));
        // "V" and "V-" are "Flurries" on heavy flurries drawables; "V+" and "V+N" switch to heavy
        // snow drawables with an amount in the label, "1 to 3cm snow".
        forecastConditions.put("V",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averse de neige", null, null, 0, "u"));
        forecastConditions.put("V-",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averse de neige", null, null, 1, "r"));
        forecastConditions.put("V+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "1 to 3cm snow", "1 \u00e0 3cm neige", null, null, 1, "r"));
        forecastConditions.put("V+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "1 to 3cm snow", "1 \u00e0 3cm neige", null, null, 0, "u"));
        forecastConditions.put("VN",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averse de neige", null, null, 0, "u"));
        forecastConditions.put("V-N",  new IconInfo(R.drawable.wx_heavy_flurries_0, R.drawable.wx_heavy_flurries_1, R.drawable.wx_heavy_flurries_2, R.drawable.wx_heavy_flurries_3, R.drawable.wx_heavy_flurries_4, "Flurries", "Averse de neige", null, null, 0, "u"));
        // "W" is "Light snow", while "W-" and "W+" carry amounts, "3 to 5cm" and "5 to 10cm".
        // These amounts are literal label text in centimetres and are not passed through the
        // precipitation conversion maps.
        forecastConditions.put("W",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", null, null, 0, "r"));
        forecastConditions.put("W-",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "3 to 5cm snow", "3 \u00e0 5cm neige", null, null, 2, "r"));
        forecastConditions.put("W+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "5 to 10cm snow", "5 \u00e0 10cm neige", null, null, 2, "r"));
        forecastConditions.put("W+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "5 to 10cm snow", "5 \u00e0 10cm neige", null, null, 2, "r"));
        forecastConditions.put("WN",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Light snow", "Faible neige", null, null, 2, "r"));
        forecastConditions.put("W-N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "3 to 5cm snow", "3 \u00e0 5cm neige", null, null, 0, "r"));
        // "Y" is "Snow"; "Y-", "Y+N" and "Y-N" read "10+cm snow", and "Y+" is "Blizzard" in both
        // languages.
        forecastConditions.put("Y",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow", "Neige", null, null, 1, "r"));
        forecastConditions.put("Y-",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "10+cm snow", "10+cm neige", null, null, 2, "s"));
        forecastConditions.put("Y+",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Blizzard", "Blizzard", null, null, 2, "s"));
        forecastConditions.put("Y+N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "10+cm snow", "10+cm neige", null, null, 2, "r"));
        forecastConditions.put("YN",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "Snow", "Neige", null, null, 2, "r"));
        forecastConditions.put("Y-N",  new IconInfo(R.drawable.wx_heavy_snow_0, R.drawable.wx_heavy_snow_1, R.drawable.wx_heavy_snow_2, R.drawable.wx_heavy_snow_3, R.drawable.wx_heavy_snow_4, "10+cm snow", "10+cm neige", null, null, 1, "r"));
        // Freezing rows read "Freezing rain" for "Z", "Freezing drizzle" for "Z-" and "Ice
        // pellets" for "Z+"; the French for the first two is the single word "Verglas".
        forecastConditions.put("Z",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing rain", "Verglas", null, null, 2, "q"));
        forecastConditions.put("Z-",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing drizzle", "Verglas", null, null, 2, "q"));
        forecastConditions.put("Z+",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellets", "Gr\u00e9sil", null, null, 2, "q"));
        forecastConditions.put("Z+N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Ice pellets", "Gr\u00e9sil", null, null, 2, "q"));
        forecastConditions.put("ZN",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing rain", "Verglas", null, null, 2, "q"));
        // Each forecast letter has up to six rows, plain, "-" and "+", each with an "N" form;
        // letters such as "H" and "O" have four, so a code made by adding a suffix may still have
        // no row.
        forecastConditions.put("Z-N",  new IconInfo(R.drawable.wx_heavy_ice_pellets_0, R.drawable.wx_heavy_ice_pellets_1, R.drawable.wx_heavy_ice_pellets_2, R.drawable.wx_heavy_ice_pellets_3, R.drawable.wx_heavy_ice_pellets_4, "Freezing drizzle", "Verglas", null, null, 2, "q"));
    }

    // Precipitation range conversions to inches
    static {

        // Each inch bound is the millimetre bound times 0.04, so "20-30" gives 0.8 and 1.2, stored
        // as "0.8-1.2". The values are strings so the approximate and open-ended marks pass
        // through unchanged.
        precipitationMmToInches = new HashMap<String, String>();
        precipitationMmToInches.put("0",  "0");
        // "<1" and "~1" both become 0.04 with their marks kept, giving "<0.04" and "~0.04".
        precipitationMmToInches.put("<1",  "<0.04");
        precipitationMmToInches.put("~1",  "~0.04");
        precipitationMmToInches.put("1-3",  "0.04-0.12");
        // Ranges overlap, as "1-3" and "2-4" do; each label is its own key, so a caller must pass
        // the range exactly as reported rather than a computed number.
        precipitationMmToInches.put("2-4",  "0.08-0.16");
        precipitationMmToInches.put("~5",  "~0.2");
        precipitationMmToInches.put("5-10",  "0.2-0.4");
        precipitationMmToInches.put("~10",  "~0.4");
        precipitationMmToInches.put("10-15",  "0.4-0.6");
        precipitationMmToInches.put("~15",  "~0.6");
        precipitationMmToInches.put("15-20",  "0.6-0.8");
        precipitationMmToInches.put("~20",  "~0.8");
        precipitationMmToInches.put("20-30",  "0.8-1.2");
        // Values are not padded to a fixed number of decimals: 25 times 0.04 is stored as "1", not
        // "1.0", while ">50" becomes ">2.0".
        precipitationMmToInches.put("25-35",  "1-1.4");
        precipitationMmToInches.put("30-40",  "1.2-1.6");
        precipitationMmToInches.put("35-45",  "1.4-1.8");
        precipitationMmToInches.put("40-50",  "1.6-2.0 ");
        precipitationMmToInches.put(">50",  ">2.0");

        // This table has the same 18 keys as precipitationMmToInches, but each value is ten times
        // larger, the bounds times 0.4. For example, "5-10" becomes 2-4 and "~1" becomes ~0.4. A
        // range added to one table needs a matching row in the other, or the lookup returns null
        // for that unit choice.
        precipitationCmToInches = new HashMap<String, String>();
        precipitationCmToInches.put("0",  "0");
        precipitationCmToInches.put("<1",  "<0.4");
        precipitationCmToInches.put("~1",  "~0.4");
        precipitationCmToInches.put("1-3",  "0.4-1.2");
        precipitationCmToInches.put("2-4",  "0.8-1.6");
        // "~5" becomes "~2" because 5 times 0.4 is 2; the approximate mark stays in front as in
        // the key.
        precipitationCmToInches.put("~5",  "~2");
        precipitationCmToInches.put("5-10",  "2-4");
        precipitationCmToInches.put("~10",  "~4");
        precipitationCmToInches.put("10-15",  "4-6");
        precipitationCmToInches.put("~15",  "~6");
        precipitationCmToInches.put("15-20",  "6-8");
        precipitationCmToInches.put("~20",  "~8");
        precipitationCmToInches.put("20-30",  "8-12");
        precipitationCmToInches.put("25-35",  "10-14");
        precipitationCmToInches.put("30-40",  "12-16");
        precipitationCmToInches.put("35-45",  "14-18");
        precipitationCmToInches.put("40-50",  "16-20");
        // ">50" keeps its mark: 50 times 0.4 is 20, giving ">20", and "0" stays "0" in both
        // tables.
        precipitationCmToInches.put(">50",  ">20");
    }

    // Wind directions lookup
    static {

        // The keys use "O" where the labels use "W"; a caller shows the value but must keep the
        // original key for windDirectionIcons.
        windDirectionNames = new HashMap<String, String>();
        windDirectionNames.put("N",  "N");
        windDirectionNames.put("NE",  "NE");
        // "NO" becomes "NW", and this row, "O" and "SO" are the only rows whose value differs from
        // their key.
        windDirectionNames.put("NO",  "NW");
        windDirectionNames.put("E",  "E");
        windDirectionNames.put("O",  "W");
        windDirectionNames.put("S",  "S");
        windDirectionNames.put("SE",  "SE");
        windDirectionNames.put("SO",  "SW");
        // "VAR" is not a compass point but passes through unchanged, and it has its own icon in
        // the next map.
        windDirectionNames.put("VAR",  "VAR");

        // Each of the nine keys in windDirectionNames also appears here, so a code that finds a
        // name also finds an icon; translated labels such as "NW" or "W" are not keys here and
        // return null.
        windDirectionIcons = new HashMap<String, Integer>();
        windDirectionIcons.put("N",  R.drawable.wind_dir_n);
        windDirectionIcons.put("NE",  R.drawable.wind_dir_ne);
        // The drawable name keeps the key's spelling, wind_dir_no, not the translated "nw".
        windDirectionIcons.put("NO",  R.drawable.wind_dir_no);
        windDirectionIcons.put("E",  R.drawable.wind_dir_e);
        windDirectionIcons.put("O",  R.drawable.wind_dir_o);
        windDirectionIcons.put("S",  R.drawable.wind_dir_s);
        windDirectionIcons.put("SE",  R.drawable.wind_dir_se);
        windDirectionIcons.put("SO",  R.drawable.wind_dir_so);
        // Values are int resource ids autoboxed to Integer; get returns null for an unknown code,
        // and unboxing that null into an int throws NullPointerException.
        windDirectionIcons.put("VAR",  R.drawable.wind_dir_var);
    }

    static {
        // Keys are pollutant codes in upper case with digits, so a lower-case code such as "o3"
        // returns null.
        pollutantIcons = new HashMap<String, Integer>();
        // "NA" is listed like any other code, so it resolves to pollutant_na rather than null.
        pollutantIcons.put("NA",  R.string.pollutant_na);
        pollutantIcons.put("COH",  R.string.pollutant_coh);
        pollutantIcons.put("CO",  R.string.pollutant_co);
        pollutantIcons.put("NO2",  R.string.pollutant_no2);
        pollutantIcons.put("SO2",  R.string.pollutant_so2);
        pollutantIcons.put("SP",  R.string.pollutant_sp);
        pollutantIcons.put("TRS",  R.string.pollutant_trs);
        pollutantIcons.put("O3",  R.string.pollutant_o3);
        pollutantIcons.put("IP10",  R.string.pollutant_ip10);
        pollutantIcons.put("FPM",  R.string.pollutant_fpm);
        // "PM25" and "PM2.5" are separate keys with separate ids, pollutant_pm25 and
        // pollutant_pm2_5; the dotted spelling is matched literally.
        pollutantIcons.put("PM25",  R.string.pollutant_pm25);
        pollutantIcons.put("SO2X",  R.string.pollutant_so2x);
        pollutantIcons.put("PM2.5",  R.string.pollutant_pm2_5);
    }

    static {
        // Keys mix Latin genus names with English words and are matched exactly, so "Poplus" must
        // be spelled as listed.
        pollenIcons = new HashMap<String, Integer>();
        pollenIcons.put("Alnus",  R.string.pollen_alnus);
        pollenIcons.put("Betula",  R.string.pollen_betula);
        pollenIcons.put("Quercus",  R.string.pollen_quercus);
        pollenIcons.put("Acer",  R.string.pollen_acer);
        pollenIcons.put("Ulmus",  R.string.pollen_ulmus);
        pollenIcons.put("Poplus",  R.string.pollen_poplus);
        pollenIcons.put("Grass",  R.string.pollen_grass);
        pollenIcons.put("Ragweed",  R.string.pollen_ragweed);
        pollenIcons.put("Weed",  R.string.pollen_weed);
    }

    static {
        // Created here and shared with the next block; the keys are two upper-case letters and
        // values pair English and French text.
        skiStatuses = new HashMap<String, BilingualText>();
        // "CN" is also a forecast key, but each table is a separate map, so the ski status text
        // never depends on forecastConditions.
        skiStatuses.put("CN", new BilingualText("Closed for night skiing", "Ferm\u00e9e en soir\u00e9e"));
        skiStatuses.put("CS", new BilingualText("Closed for the season", "Ferm\u00e9e pour la saison"));
        skiStatuses.put("CT", new BilingualText("Closed today", "Ferm\u00e9e aujourd'hui"));
        // "NA", "NT" and "TS" all resolve to the same "No data available" text, so callers can't
        // tell those codes apart from the returned string.
        skiStatuses.put("NA", new BilingualText("No data available", "Donn\u00e9es non disponible"));
        skiStatuses.put("NO", new BilingualText("Not yet open", "Pas encore ouvert"));
        skiStatuses.put("OA", new BilingualText("Open today", "Ouvert aujourd'hui"));
        skiStatuses.put("ON", new BilingualText("Open for night skiing", "Ouvert en soir\u00e9e"));
        skiStatuses.put("OP", new BilingualText("Progressive opening", "Ouverture progressive"));
        skiStatuses.put("OS", new BilingualText("Opening soon", "Ouverture bient\u00f4t"));
        skiStatuses.put("OT", new BilingualText("Open tomorrow", "Ouvert demain"));
        skiStatuses.put("SC", new BilingualText("Spring conditions", "Conditions printani\u00e8res"));
        skiStatuses.put("VA", new BilingualText("Variable", "Variable"));
        skiStatuses.put("WO", new BilingualText("Open weekend", "Weekend seulement"));
        // "XX" gives the same text as "CS", "Closed for the season".
        skiStatuses.put("XX", new BilingualText("Closed for the season", "Ferm\u00e9e pour la saison"));
    }

    static {
        // This block creates no map and relies on the block above having assigned skiStatuses;
        // moving it above that block would read the blank final before assignment, which Java
        // rejects. No key repeats between the two blocks, so no later put replaces an earlier one.
        skiStatuses.put("BS", new BilingualText("Bare patches", "Endroits \u00e0 d\u00e9couverts"));
        skiStatuses.put("DP", new BilingualText("Deep powder", "Poudreuse profonde"));
        skiStatuses.put("FG", new BilingualText("Fine granular", "Granuleuse fine"));
        skiStatuses.put("GR", new BilingualText("Granular", "Granuleuse"));
        skiStatuses.put("GS", new BilingualText("Corn snow", "Gros sel"));
        skiStatuses.put("HP", new BilingualText("Hardened surface", "Surface durcie"));
        // "IC" here is "Icy"; the same string in conditionIcons means ice crystals, in a separate
        // map.
        skiStatuses.put("IC", new BilingualText("Icy", "Glace"));
        skiStatuses.put("LI", new BilingualText("Limited", "Ski limit\u00e9"));
        skiStatuses.put("LP", new BilingualText("Light powder", "Poudreuse l\u00e9g\u00e8re"));
        skiStatuses.put("MG", new BilingualText("Machine groomed", "Travaill\u00e9e m\u00e9caniquement"));
        skiStatuses.put("MM", new BilingualText("Machine made", "Neige artificielle"));
        skiStatuses.put("MO", new BilingualText("Moguls", "Bosses"));
        skiStatuses.put("MP", new BilingualText("Mixed powder", "M\u00e9lange poudreuse"));
        skiStatuses.put("NP", new BilingualText("New powder", "Poudreuse fra\u00eeche"));
        skiStatuses.put("NS", new BilingualText("New snow", "Nouvelle neige"));
        // "NT" carries the same texts as "NA" and "TS", so all three display alike.
        skiStatuses.put("NT", new BilingualText("No data available", "Donn\u00e9es non disponible"));
        skiStatuses.put("NV", new BilingualText("Old snow", "Neige vieillie"));
        skiStatuses.put("PD", new BilingualText("Loose powder", "Poudreuse non dam\u00e9e"));
        skiStatuses.put("PO", new BilingualText("Powder", "Poudreuse"));
        skiStatuses.put("PP", new BilingualText("Packed powder", "Poudreuse dam\u00e9e"));
        skiStatuses.put("PS", new BilingualText("Packed snow", "Neige dam\u00e9e"));
        skiStatuses.put("RG", new BilingualText("Recycled granular", "Granuleuse recycl\u00e9e"));
        skiStatuses.put("SB", new BilingualText("Bumps", "Surface bossel\u00e9e"));
        skiStatuses.put("SD", new BilingualText("Snowdrifts", "Amoncellements"));
        // "SP" is also a key in pollutantIcons and conditionIcons; each table is independent, so
        // editing one row here changes only ski status output.
        skiStatuses.put("SP", new BilingualText("Soft packed", "Neige dam\u00e9e l\u00e9g\u00e8re"));
        skiStatuses.put("TA", new BilingualText("Transformation", "Transformation"));
        skiStatuses.put("TS", new BilingualText("No data available", "Donn\u00e9es non disponible"));
        skiStatuses.put("WG", new BilingualText("Wet granular", "Granuleuse mouill\u00e9e"));
        skiStatuses.put("WS", new BilingualText("Wet snow", "Neige mouill\u00e9e"));
    }

    /**
     * Returns the ski status label for the given language, or null when text is null or not a
     * listed code. For "OA" it finds the "Open today" pair and returns bt.getText(languageId);
     * "oa" returns null because keys are case-sensitive. languageId is passed on unchecked, so its
     * accepted values are whatever BilingualText.getText handles.
     */
    public static String getSkiStatusText(String text, int languageId) {
    	// The null test skips the map for null input; since no null key is ever stored, the result
    	// for null is the same null either way.
    	if (text != null) {
	    	BilingualText bt = skiStatuses.get(text);
	    	// An unlisted code leaves bt null and falls through to the final return rather than
	    	// throwing.
	    	if(bt != null) {
	    		// The choice of language lives in BilingualText; this method only finds the pair.
	    		return bt.getText(languageId);
	    	}
    	}
		// Null covers both a null argument and an unknown code, so callers can't tell them apart
		// and must supply their own fallback text.
		return null;
    }
}
