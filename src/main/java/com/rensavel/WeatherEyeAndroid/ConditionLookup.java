package com.rensavel.WeatherEyeAndroid;

import java.util.HashMap;

/**
 * Static lookup tables that map short codes to display data. Keys are matched exactly and
 * case-sensitively by HashMap.get. An unknown code yields null rather than a default, so callers
 * must handle a missing entry.
 */
public final class ConditionLookup {
    /**
     * The final fields fix the map references, not their contents. The maps are public and
     * mutable, and nothing here copies them or locks them. Entries written during class
     * initialization are visible to every thread that uses the class afterwards. Any later put is
     * visible only as the caller's own synchronization allows.
     */
    public static final HashMap<String, IconInfo> conditionIcons;
    public static final HashMap<String, IconInfo> forecastConditions;
    public static final HashMap<String, String> precipitationMmToInches;
    public static final HashMap<String, String> precipitationCmToInches;
    public static final HashMap<String, String> windDirectionNames;
    public static final HashMap<String, Integer> windDirectionIcons;
    public static final HashMap<String, Integer> pollutantIcons;
    public static final HashMap<String, Integer> pollenIcons;
    public static final HashMap<String, BilingualText> skiStatuses;

    // Current condition lookup
    static {
        // Static blocks run in the order they appear, once, while the JVM initializes the class.
        // Every other field and block here relies on that order, so a map must be created before
        // any block puts into it.
        conditionIcons = new HashMap<String, IconInfo>();
        // In this table every row fills the same argument slots: five integers, the English text,
        // the French text, one word from "rain", "snow", "cloudy", "sunny" and "fog", then
        // "PRECIP" or "NO_PRECIP", with the last two arguments always null. forecastConditions
        // uses the opposite pattern, so a row copied between the two tables must be reshaped.
        conditionIcons.put("A+",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy hail", "Forte gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A+N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy hail", "Forte gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A-",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A--",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Hail", "Gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A-N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("A--N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light hail", "Faible gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("AN",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Hail", "Gr\u00eale", "rain", "PRECIP", null, null));
        conditionIcons.put("BD",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Blowing dust", "Rafales de poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("BDN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Blowing dust", "Rafales de poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        // A leading "-" makes a distinct key. "-BKN" and "BKN" have different integers and French
        // text, so trimming the dash before lookup would pick the other row.
        conditionIcons.put("-BKN",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Partly cloudy", "Ciel voil\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("BKN",  new IconInfo(2130837782, 2130837783, 2130837725, 2130837724, 2130837723, "Partly cloudy", "Nuageux avec \u00e9claircies", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("-BKNN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Partly cloudy", "Ciel voil\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("BKNN",  new IconInfo(2130837786, 2130837787, 2130837698, 2130837697, 2130837696, "Partly cloudy", "Nuageux avec \u00e9claircies", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("BN",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Blowing sand", "Rafales de sable", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("BNN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Blowing sand", "Rafales de sable", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("BS",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Blowing snow", "Rafales de neige", "snow", "NO_PRECIP", null, null));
        conditionIcons.put("BSN",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Blowing snow", "Rafales de neige", "snow", "NO_PRECIP", null, null));
        // A trailing N is part of the key, not a suffix this class strips. "CLR" and "CLRN" carry
        // different integers, while pairs such as "F" and "FN" repeat the same ones. Both forms
        // must be present for both to resolve.
        conditionIcons.put("CLR",  new IconInfo(2130837768, 2130837769, 2130837695, 2130837694, 2130837693, "Clear", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("CLRN",  new IconInfo(2130837752, 2130837753, 2130837689, 2130837688, 2130837687, "Clear", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("D",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Dust", "Poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("DN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Dust", "Poussi\u00e8re", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("F",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brouillard", "fog", "NO_PRECIP", null, null));
        conditionIcons.put("FN",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brouillard", "fog", "NO_PRECIP", null, null));
        conditionIcons.put("H",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Haze", "Brume s\u00e8che", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("HN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Haze", "Brume s\u00e8che", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("IC",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Ice crystals", "Cristaux de glace", "snow", "PRECIP", null, null));
        conditionIcons.put("ICN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Ice crystals", "Cristaux de glace", "snow", "PRECIP", null, null));
        conditionIcons.put("IF",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Ice fog", "Brouillard glac\u00e9", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("IFN",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Ice fog", "Brouillard glac\u00e9", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("IP+",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy ice pellets", "Fort gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP+N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy ice pellets", "Fort gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP-",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP--",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellets", "Gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP-N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IP--N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellets", "Faible gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPN",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellets", "Gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW+",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy ice pellet shower", "Fortes averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW+N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy ice pellet shower", "Fortes averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellet showers", "Averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW-",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW--",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPWN",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellet showers", "Averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW-N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("IPW--N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light ice pellet shower", "Faibles averses de gr\u00e9sil", "snow", "PRECIP", null, null));
        conditionIcons.put("K",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Smoke", "Fum\u00e9e", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("KN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Smoke", "Fum\u00e9e", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("L+",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Heavy drizzle", "Forte bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L+N",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Heavy drizzle", "Forte bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Drizzle", "Bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L-",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L--",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("LN",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Drizzle", "Bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L-N",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("L--N",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Light drizzle", "Faible bruine", "rain", "PRECIP", null, null));
        conditionIcons.put("OVC",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Overcast", "Nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("-OVC",  new IconInfo(2130837782, 2130837783, 2130837725, 2130837724, 2130837723, "Cloudy", "Plut\u00f4t nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("OVCN",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Overcast", "Nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("-OVCN",  new IconInfo(2130837786, 2130837787, 2130837698, 2130837697, 2130837696, "Cloudy", "Plut\u00f4t nuageux", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("R+",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Heavy rain", "Pluie forte", "rain", "PRECIP", null, null));
        conditionIcons.put("R+N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Heavy rain", "Pluie forte", "rain", "PRECIP", null, null));
        conditionIcons.put("R-",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R--",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R-N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("R--N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain", "Faible pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RN",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RS",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RS-",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S-",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RSN",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-SN",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RS-N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("R-S-N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow mixed", "Pluie m\u00eal\u00e9e de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("RW+",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Heavy rain shower", "Fortes averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW+N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Heavy rain shower", "Fortes averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain showers", "Averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW-",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW--",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RWN",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain showers", "Averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW-N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("RW--N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Light rain shower", "Faibles averses de pluie", "rain", "PRECIP", null, null));
        conditionIcons.put("S+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Heavy snow", "Neige forte", "snow", "PRECIP", null, null));
        conditionIcons.put("S+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Heavy snow", "Neige forte", "snow", "PRECIP", null, null));
        conditionIcons.put("S-",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S--",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow", "Neige", "snow", "PRECIP", null, null));
        conditionIcons.put("-SCT",  new IconInfo(2130837768, 2130837769, 2130837695, 2130837694, 2130837693, "Fair", "G\u00e9n. d\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("SCT",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "A few clouds", "Quelques nuages", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("-SCTN",  new IconInfo(2130837752, 2130837753, 2130837689, 2130837688, 2130837687, "Fair", "D\u00e9gag\u00e9", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("SCTN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "A few clouds", "Quelques nuages", "sunny", "NO_PRECIP", null, null));
        conditionIcons.put("SG+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Heavy snow grains", "Neige forte en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Heavy snow grains", "Neige forte en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG-",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG--",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow grains", "Neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG-N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SG--N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow grains", "Faible neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("SGN",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow grains", "Neige en grains", "snow", "PRECIP", null, null));
        conditionIcons.put("S-N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("S--N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SN",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow", "Neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SP-",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP--",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow pellets", "Neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP-N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SP--N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow pellets", "Faible neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SPN",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow pellets", "Neige roul\u00e9e", "snow", "PRECIP", null, null));
        conditionIcons.put("SW+",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Heavy flurries", "Forte averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW+N",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Heavy flurries", "Forte averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW-",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW--",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SWN",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW-N",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        conditionIcons.put("SW--N",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Light flurries", "Faibles averses de neige", "snow", "PRECIP", null, null));
        // Some keys appear in both condition tables with different content. "T" here reads
        // "Thunder", while in forecastConditions it reads "Thunder-showers" with different
        // integers. A code must be looked up in the table for its source.
        conditionIcons.put("T+",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Severe thunder", "Tonnerre fort", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("T+N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Severe thunder", "Tonnerre fort", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("T",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder", "Tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TF",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Foggy with thunder", "Brumeux avec tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TH",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Hazy with thunder", "Brume s\u00e8che et tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TN",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder", "Tonnerre", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("TR+",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy thunder-storm", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TR+N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy thunder-storm", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TR-",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR--",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storm", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TR-N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TR--N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Light thunder-storm", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TRN",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storm", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW+",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy thunder-shower", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW+N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Heavy thunder-shower", "Orage fort", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW-",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW--",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Thunder-shower", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW-N",  new IconInfo(2130837790, 2130837791, 2130837710, 2130837709, 2130837708, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRW--N",  new IconInfo(2130837790, 2130837791, 2130837710, 2130837709, 2130837708, "Light thunder-shower", "Orage", "rain", "PRECIP", null, null));
        conditionIcons.put("TRWN",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Thunder-shower", "Orage faible", "rain", "PRECIP", null, null));
        conditionIcons.put("X",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Sky obscured", "Ciel obscurci", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("XN",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Sky obscured", "Ciel obscurci", "cloudy", "NO_PRECIP", null, null));
        conditionIcons.put("ZF",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Ice fog", "Brume vergl.", "cloudy", "PRECIP", null, null));
        conditionIcons.put("ZFN",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Ice fog", "Brume vergl.", "cloudy", "PRECIP", null, null));
        conditionIcons.put("ZL+",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy freezing drizzle", "Forte bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL+N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy freezing drizzle", "Forte bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing drizzle", "Bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL-",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL--",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZLN",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing drizzle", "Bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL-N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZL--N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing drizzle", "Faible bruine vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR+",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy freezing rain", "Forte pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR+N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Heavy freezing rain", "Forte pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR-",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR--",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing rain", "Pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZRN",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing rain", "Pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR-N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
        conditionIcons.put("ZR--N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Light freezing rain", "Faible pluie vergl.", "snow", "PRECIP", null, null));
    }

    // Forecast condition lookup
    static {
        forecastConditions = new HashMap<String, IconInfo>();
        // Forecast rows put null in the two slots after the French text, where current-condition
        // rows set a category and a precipitation flag. They then fill the last two slots with an
        // integer, always 0, 1 or 2 here, and a short lower-case string such as "d" or "dn".
        forecastConditions.put("A",  new IconInfo(2130837774, 2130837775, 2130837734, 2130837733, 2130837732, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("A-",  new IconInfo(2130837774, 2130837775, 2130837734, 2130837733, 2130837732, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("A+",  new IconInfo(2130837774, 2130837775, 2130837734, 2130837733, 2130837732, "Showers", "Averses", null, null, 0, "dn"));
        forecastConditions.put("A+N",  new IconInfo(2130837798, 2130837799, 2130837707, 2130837706, 2130837705, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("AN",  new IconInfo(2130837798, 2130837799, 2130837707, 2130837706, 2130837705, "Showers", "Averses", null, null, 0, "d"));
        forecastConditions.put("A-N",  new IconInfo(2130837798, 2130837799, 2130837707, 2130837706, 2130837705, "Showers", "Averses", null, null, 0, "dn"));
        // Some letters have fewer variants than others. "B" has all six (B, B-, B+, B+N, BN, B-N),
        // but "C", "H", "M" and "O" have only four, so, for example, "C+" or "O+" returns null.
        forecastConditions.put("B",  new IconInfo(2130837782, 2130837783, 2130837725, 2130837724, 2130837723, "Variably cloudy", "Variable", null, null, 0, "e"));
        forecastConditions.put("B-",  new IconInfo(2130837760, 2130837761, 2130837728, 2130837727, 2130837726, "Partly clear", "\u00c9claircies", null, null, 0, "f"));
        forecastConditions.put("B+",  new IconInfo(2130837760, 2130837761, 2130837728, 2130837727, 2130837726, "Partly sunny", "\u00c9claircies", null, null, 0, "fn"));
        forecastConditions.put("B+N",  new IconInfo(2130837792, 2130837793, 2130837701, 2130837700, 2130837699, "Partly clear", "\u00c9claircies", null, null, 0, "f"));
        forecastConditions.put("BN",  new IconInfo(2130837786, 2130837787, 2130837698, 2130837697, 2130837696, "Variably cloudy", "Variable", null, null, 0, "fn"));
        forecastConditions.put("B-N",  new IconInfo(2130837792, 2130837793, 2130837701, 2130837700, 2130837699, "Partly clear", "\u00c9claircies", null, null, 0, "en"));
        forecastConditions.put("C",  new IconInfo(2130837768, 2130837769, 2130837695, 2130837694, 2130837693, "Sunny", "Soleil", null, null, 0, "a"));
        forecastConditions.put("C-",  new IconInfo(2130837768, 2130837769, 2130837695, 2130837694, 2130837693, "Sunny", "D\u00e9gag\u00e9", null, null, 0, "a"));
        forecastConditions.put("CN",  new IconInfo(2130837752, 2130837753, 2130837689, 2130837688, 2130837687, "Clear", "Soleil", null, null, 0, "an"));
        forecastConditions.put("C-N",  new IconInfo(2130837752, 2130837753, 2130837689, 2130837688, 2130837687, "Clear", "D\u00e9gag\u00e9", null, null, 0, "an"));
        forecastConditions.put("F",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brume", null, null, 1, "v"));
        forecastConditions.put("F-",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brume", null, null, 2, "v"));
        forecastConditions.put("F+",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brumeux", null, null, 2, "v"));
        forecastConditions.put("F+N",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brumeux", null, null, 1, "v"));
        forecastConditions.put("FN",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brume", null, null, 1, "v"));
        forecastConditions.put("F-N",  new IconInfo(2130837772, 2130837773, 2130837686, 2130837685, 2130837684, "Fog", "Brume", null, null, 1, "v"));
        forecastConditions.put("G",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Snow and rain", "Neige et pluie", null, null, 1, "p"));
        forecastConditions.put("G-",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Snow to rain", "Neige \u00e0 pluie", null, null, 1, "p"));
        forecastConditions.put("G+",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Wet snow", "Neige fondante", null, null, 1, "p"));
        forecastConditions.put("G+N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Wet snow", "Neige fondante", null, null, 1, "p"));
        forecastConditions.put("GN",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Snow and rain", "Neige et pluie", null, null, 1, "p"));
        forecastConditions.put("G-N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Snow to rain", "Neige \u00e0 pluie", null, null, 1, "p"));
        forecastConditions.put("H",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Hazy", "Brume s\u00e8che", null, null, 0, "c"));
        forecastConditions.put("H+",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Humid & warm", "Collante", null, null, 0, "c"));
        forecastConditions.put("H+N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Humid & warm", "Collante", null, null, 0, "c"));
        forecastConditions.put("HN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Hazy", "Brume s\u00e8che", null, null, 0, "c"));
        forecastConditions.put("I",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow", "Pluie et neige", null, null, 1, "p"));
        forecastConditions.put("I-",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain or snow", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("I+",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain to snow", "Pluie \u00e0 neige", null, null, 1, "p"));
        forecastConditions.put("I+N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain to snow", "Pluie \u00e0 neige", null, null, 1, "p"));
        forecastConditions.put("IN",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain and snow", "Pluie et neige", null, null, 1, "p"));
        forecastConditions.put("I-N",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain or snow", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("J",  new IconInfo(2130837782, 2130837783, 2130837725, 2130837724, 2130837723, "Windy", "Venteux", null, null, 2, "e"));
        forecastConditions.put("J+",  new IconInfo(2130837782, 2130837783, 2130837725, 2130837724, 2130837723, "Windy & cold", "Venteux et froid", null, null, 2, "e"));
        forecastConditions.put("J+N",  new IconInfo(2130837786, 2130837787, 2130837698, 2130837697, 2130837696, "Windy & cold", "Venteux et froid", null, null, 2, "en"));
        forecastConditions.put("JN",  new IconInfo(2130837786, 2130837787, 2130837698, 2130837697, 2130837696, "Windy", "Venteux", null, null, 2, "en"));
        forecastConditions.put("K",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Smoke", "Fum\u00e9e", null, null, 2, "c"));
        forecastConditions.put("K-",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Ice fog", "Brouillard de glace", null, null, 1, "c"));
        forecastConditions.put("K+",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Blowing dust", "Rafales de poussi\u00e8re", null, null, 1, "cn"));
        forecastConditions.put("K+N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Blowing dust", "Rafales de poussi\u00e8re", null, null, 2, "c"));
        forecastConditions.put("KN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Smoke", "Fum\u00e9e", null, null, 2, "cn"));
        forecastConditions.put("K-N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Ice fog", "Brouillard de glace", null, null, 2, "cn"));
        forecastConditions.put("L",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Showers", "Averses", null, null, 0, "m"));
        forecastConditions.put("L-",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Drizzle", "Bruine", null, null, 1, "l"));
        forecastConditions.put("L+",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 1, "l"));
        forecastConditions.put("L+N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 0, "l"));
        forecastConditions.put("LN",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Showers", "Averses", null, null, 0, "l"));
        forecastConditions.put("L-N",  new IconInfo(2130837764, 2130837765, 2130837743, 2130837742, 2130837741, "Drizzle", "Bruine", null, null, 0, "m"));
        forecastConditions.put("M",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain/snow shower", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("M+",  new IconInfo(2130837784, 2130837785, 2130837671, 2130837670, 2130837669, "Wet flurries", "Neige fondante", null, null, 1, "h"));
        forecastConditions.put("M+N",  new IconInfo(2130837788, 2130837789, 2130837713, 2130837712, 2130837711, "Wet flurries", "Neige fondante", null, null, 1, "hn"));
        forecastConditions.put("MN",  new IconInfo(2130837780, 2130837781, 2130837674, 2130837673, 2130837672, "Rain/snow shower", "Pluie ou neige", null, null, 1, "p"));
        forecastConditions.put("N",  new IconInfo(2130837762, 2130837763, 2130837677, 2130837676, 2130837675, "Flurries", "Averse de neige", null, null, 0, "j"));
        forecastConditions.put("N-",  new IconInfo(2130837762, 2130837763, 2130837677, 2130837676, 2130837675, "Flurries", "Averse de neige", null, null, 2, "r"));
        forecastConditions.put("N+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow-squalls", "Bourrasque de neige", null, null, 2, "r"));
        forecastConditions.put("N+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow-squalls", "Bourrasque de neige", null, null, 0, "j"));
        forecastConditions.put("NN",  new IconInfo(2130837796, 2130837797, 2130837716, 2130837715, 2130837714, "Flurries", "Averse de neige", null, null, 0, "jn"));
        forecastConditions.put("N-N",  new IconInfo(2130837796, 2130837797, 2130837716, 2130837715, 2130837714, "Flurries", "Averse de neige", null, null, 0, "jn"));
        forecastConditions.put("O",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("O-",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("ON",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("O-N",  new IconInfo(2130837750, 2130837751, 2130837740, 2130837739, 2130837738, "Cloudy", "Nuageux", null, null, 0, "k"));
        forecastConditions.put("P",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Blowing snow", "Poudrerie", null, null, 2, "i"));
        forecastConditions.put("P-",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Drifting snow", "Poudrerie", null, null, 0, "j"));
        forecastConditions.put("P+",  new IconInfo(2130837762, 2130837763, 2130837677, 2130837676, 2130837675, "Flurries", "Averse de neige", null, null, 0, "jn"));
        forecastConditions.put("P+N",  new IconInfo(2130837796, 2130837797, 2130837716, 2130837715, 2130837714, "Flurries", "Averse de neige", null, null, 2, "i"));
        forecastConditions.put("PN",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Blowing snow", "Poudrerie", null, null, 2, "i"));
        forecastConditions.put("P-N",  new IconInfo(2130837800, 2130837801, 2130837704, 2130837703, 2130837702, "Drifting snow", "Poudrerie", null, null, 2, "i"));
        forecastConditions.put("Q",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 1, "o"));
        forecastConditions.put("Q-",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 2, "o"));
        forecastConditions.put("Q+",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 2, "n"));
        forecastConditions.put("Q+N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 1, "o"));
        forecastConditions.put("QN",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 1, "n"));
        forecastConditions.put("Q-N",  new IconInfo(2130837754, 2130837755, 2130837668, 2130837667, 2130837666, "Thunder-storms", "Orages", null, null, 1, "n"));
        forecastConditions.put("R",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R-",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R+",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("R+N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 1, "m"));
        forecastConditions.put("RN",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 1, "m"));
        forecastConditions.put("R-N",  new IconInfo(2130837778, 2130837779, 2130837665, 2130837664, 2130837663, "Rain", "Pluie", null, null, 2, "m"));
        forecastConditions.put("S",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Mainly sunny", "Ensoleill\u00e9", null, null, 0, "b"));
        forecastConditions.put("S-",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Mainly clear", "D\u00e9gag\u00e9", null, null, 0, "b"));
        forecastConditions.put("S+",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Partly cloudy", "Beau", null, null, 0, "bn"));
        forecastConditions.put("S+N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Partly cloudy", "Beau", null, null, 0, "b"));
        forecastConditions.put("SN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Clear", "D\u00e9gag\u00e9", null, null, 0, "bn"));
        forecastConditions.put("S-N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Clear", "D\u00e9gag\u00e9", null, null, 0, "bn"));
        forecastConditions.put("T",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("T-",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("T+",  new IconInfo(2130837770, 2130837771, 2130837737, 2130837736, 2130837735, "Thunder-showers", "Orages", null, null, 0, "gn"));
        forecastConditions.put("T+N",  new IconInfo(2130837790, 2130837791, 2130837710, 2130837709, 2130837708, "Thunder-showers", "Orages", null, null, 0, "g"));
        forecastConditions.put("TN",  new IconInfo(2130837790, 2130837791, 2130837710, 2130837709, 2130837708, "Thunder-showers", "Orages", null, null, 0, "gn"));
        forecastConditions.put("T-N",  new IconInfo(2130837790, 2130837791, 2130837710, 2130837709, 2130837708, "Thunder-showers", "Orages", null, null, 0, "gn"));
        forecastConditions.put("U",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("U-",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("U+",  new IconInfo(2130837802, 2130837803, 2130837722, 2130837721, 2130837720, "Partly cloudy", "Beau", null, null, 0, "gn"));
        forecastConditions.put("U+N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Partly cloudy", "Beau", null, null, 0, "d"));
        forecastConditions.put("UN",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Partly cloudy", "Beau", null, null, 0, "dn"));
        forecastConditions.put("U-N",  new IconInfo(2130837766, 2130837767, 2130837692, 2130837691, 2130837690, "Partly cloudy", "Beau", null, null, 0, "dn"));
        forecastConditions.put("V",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averse de neige", null, null, 0, "u"));
        forecastConditions.put("V-",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averse de neige", null, null, 1, "r"));
        forecastConditions.put("V+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "1 to 3cm snow", "1 \u00e0 3cm neige", null, null, 1, "r"));
        forecastConditions.put("V+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "1 to 3cm snow", "1 \u00e0 3cm neige", null, null, 0, "u"));
        forecastConditions.put("VN",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averse de neige", null, null, 0, "u"));
        forecastConditions.put("V-N",  new IconInfo(2130837776, 2130837777, 2130837683, 2130837682, 2130837681, "Flurries", "Averse de neige", null, null, 0, "u"));
        forecastConditions.put("W",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", null, null, 0, "r"));
        forecastConditions.put("W-",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "3 to 5cm snow", "3 \u00e0 5cm neige", null, null, 2, "r"));
        forecastConditions.put("W+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "5 to 10cm snow", "5 \u00e0 10cm neige", null, null, 2, "r"));
        forecastConditions.put("W+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "5 to 10cm snow", "5 \u00e0 10cm neige", null, null, 2, "r"));
        forecastConditions.put("WN",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Light snow", "Faible neige", null, null, 2, "r"));
        forecastConditions.put("W-N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "3 to 5cm snow", "3 \u00e0 5cm neige", null, null, 0, "r"));
        forecastConditions.put("Y",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow", "Neige", null, null, 1, "r"));
        forecastConditions.put("Y-",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "10+cm snow", "10+cm neige", null, null, 2, "s"));
        forecastConditions.put("Y+",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Blizzard", "Blizzard", null, null, 2, "s"));
        forecastConditions.put("Y+N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "10+cm snow", "10+cm neige", null, null, 2, "r"));
        forecastConditions.put("YN",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "Snow", "Neige", null, null, 2, "r"));
        forecastConditions.put("Y-N",  new IconInfo(2130837756, 2130837757, 2130837680, 2130837679, 2130837678, "10+cm snow", "10+cm neige", null, null, 1, "r"));
        forecastConditions.put("Z",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing rain", "Verglas", null, null, 2, "q"));
        forecastConditions.put("Z-",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing drizzle", "Verglas", null, null, 2, "q"));
        forecastConditions.put("Z+",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellets", "Gr\u00e9sil", null, null, 2, "q"));
        forecastConditions.put("Z+N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Ice pellets", "Gr\u00e9sil", null, null, 2, "q"));
        forecastConditions.put("ZN",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing rain", "Verglas", null, null, 2, "q"));
        forecastConditions.put("Z-N",  new IconInfo(2130837758, 2130837759, 2130837731, 2130837730, 2130837729, "Freezing drizzle", "Verglas", null, null, 2, "q"));
    }

    // Precipitation range conversions to inches
    static {

        // The values are decimal strings for display, not numbers, and are keyed by the exact
        // range text. "3-5" or "1 - 3" finds nothing. The keys keep their "<", "~" and ">"
        // markers, and the matching values carry the same marker.
        precipitationMmToInches = new HashMap<String, String>();
        // Each value is the key's bounds times 0.04, rounded to at most two places. For example,
        // "5-10" becomes 0.2-0.4, "1-3" becomes 0.04-0.12, and "25-35" becomes "1-1.4" (25 × 0.04
        // = 1.0, written without the ".0").
        precipitationMmToInches.put("0",  "0");
        precipitationMmToInches.put("<1",  "<0.04");
        precipitationMmToInches.put("~1",  "~0.04");
        precipitationMmToInches.put("1-3",  "0.04-0.12");
        precipitationMmToInches.put("2-4",  "0.08-0.16");
        precipitationMmToInches.put("~5",  "~0.2");
        precipitationMmToInches.put("5-10",  "0.2-0.4");
        precipitationMmToInches.put("~10",  "~0.4");
        precipitationMmToInches.put("10-15",  "0.4-0.6");
        precipitationMmToInches.put("~15",  "~0.6");
        precipitationMmToInches.put("15-20",  "0.6-0.8");
        precipitationMmToInches.put("~20",  "~0.8");
        precipitationMmToInches.put("20-30",  "0.8-1.2");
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
        precipitationCmToInches.put(">50",  ">20");
    }

    // Wind directions lookup
    static {

        // Keys spell west with O while the values use W, for example "NO" to "NW" and "SO" to
        // "SW". Callers must look up by the O form. "NW" or "W" as a key returns null.
        windDirectionNames = new HashMap<String, String>();
        windDirectionNames.put("N",  "N");
        windDirectionNames.put("NE",  "NE");
        windDirectionNames.put("NO",  "NW");
        windDirectionNames.put("E",  "E");
        windDirectionNames.put("O",  "W");
        windDirectionNames.put("S",  "S");
        windDirectionNames.put("SE",  "SE");
        windDirectionNames.put("SO",  "SW");
        windDirectionNames.put("VAR",  "VAR");

        // This map must keep the same nine keys as windDirectionNames, so that a direction that
        // gets a name also gets an icon.
        windDirectionIcons = new HashMap<String, Integer>();
        // Values are boxed Integers. get returns null for a missing key, and unboxing that null
        // into an int throws a NullPointerException.
        windDirectionIcons.put("N",  2130837855);
        windDirectionIcons.put("NE",  2130837856);
        windDirectionIcons.put("NO",  2130837857);
        windDirectionIcons.put("E",  2130837854);
        windDirectionIcons.put("O",  2130837862);
        windDirectionIcons.put("S",  2130837858);
        windDirectionIcons.put("SE",  2130837859);
        windDirectionIcons.put("SO",  2130837860);
        windDirectionIcons.put("VAR",  2130837861);
    }

    static {
        // Keys are matched literally, and "PM25" and "PM2.5" are two separate keys with different
        // integers. Normalizing the dot away before lookup would always select "PM25".
        pollutantIcons = new HashMap<String, Integer>();
        // "NA" is an ordinary key here with its own integer, not an absent value. It is only
        // looked up if the caller passes that exact string.
        pollutantIcons.put("NA",  2131165361);
        pollutantIcons.put("COH",  2131165362);
        pollutantIcons.put("CO",  2131165363);
        pollutantIcons.put("NO2",  2131165364);
        pollutantIcons.put("SO2",  2131165365);
        pollutantIcons.put("SP",  2131165366);
        pollutantIcons.put("TRS",  2131165367);
        pollutantIcons.put("O3",  2131165368);
        pollutantIcons.put("IP10",  2131165369);
        pollutantIcons.put("FPM",  2131165370);
        pollutantIcons.put("PM25",  2131165371);
        pollutantIcons.put("SO2X",  2131165372);
        pollutantIcons.put("PM2.5",  2131165373);
    }

    static {
        // Keys are case-sensitive names used exactly as written. "alnus" or "Populus" returns
        // null. Any missing key gives a null Integer, which fails if unboxed to int.
        pollenIcons = new HashMap<String, Integer>();
        pollenIcons.put("Alnus",  2131165452);
        pollenIcons.put("Betula",  2131165453);
        pollenIcons.put("Quercus",  2131165454);
        pollenIcons.put("Acer",  2131165455);
        pollenIcons.put("Ulmus",  2131165456);
        pollenIcons.put("Poplus",  2131165457);
        pollenIcons.put("Grass",  2131165458);
        pollenIcons.put("Ragweed",  2131165459);
        pollenIcons.put("Weed",  2131165460);
    }

    static {
        // One map holds both resort opening-status codes (this block) and snow-surface codes (the
        // next block). getSkiStatusText reads from it without knowing which group a code belongs
        // to.
        skiStatuses = new HashMap<String, BilingualText>();
        skiStatuses.put("CN", new BilingualText("Closed for night skiing", "Ferm\u00e9e en soir\u00e9e"));
        skiStatuses.put("CS", new BilingualText("Closed for the season", "Ferm\u00e9e pour la saison"));
        skiStatuses.put("CT", new BilingualText("Closed today", "Ferm\u00e9e aujourd'hui"));
        // "NA", "NT" and "TS" all resolve to the same "No data available" pair. "CS" and "XX" also
        // share one pair. Changing the wording means editing each of those rows.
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
        skiStatuses.put("XX", new BilingualText("Closed for the season", "Ferm\u00e9e pour la saison"));
    }

    static {
        // This block adds to the map created in the block above and creates no map of its own. If
        // it is moved above that block, skiStatuses is still null and class initialization fails
        // with an ExceptionInInitializerError on first use.
        skiStatuses.put("BS", new BilingualText("Bare patches", "Endroits \u00e0 d\u00e9couverts"));
        skiStatuses.put("DP", new BilingualText("Deep powder", "Poudreuse profonde"));
        skiStatuses.put("FG", new BilingualText("Fine granular", "Granuleuse fine"));
        skiStatuses.put("GR", new BilingualText("Granular", "Granuleuse"));
        skiStatuses.put("GS", new BilingualText("Corn snow", "Gros sel"));
        skiStatuses.put("HP", new BilingualText("Hardened surface", "Surface durcie"));
        skiStatuses.put("IC", new BilingualText("Icy", "Glace"));
        skiStatuses.put("LI", new BilingualText("Limited", "Ski limit\u00e9"));
        skiStatuses.put("LP", new BilingualText("Light powder", "Poudreuse l\u00e9g\u00e8re"));
        skiStatuses.put("MG", new BilingualText("Machine groomed", "Travaill\u00e9e m\u00e9caniquement"));
        skiStatuses.put("MM", new BilingualText("Machine made", "Neige artificielle"));
        skiStatuses.put("MO", new BilingualText("Moguls", "Bosses"));
        skiStatuses.put("MP", new BilingualText("Mixed powder", "M\u00e9lange poudreuse"));
        skiStatuses.put("NP", new BilingualText("New powder", "Poudreuse fra\u00eeche"));
        skiStatuses.put("NS", new BilingualText("New snow", "Nouvelle neige"));
        skiStatuses.put("NT", new BilingualText("No data available", "Donn\u00e9es non disponible"));
        skiStatuses.put("NV", new BilingualText("Old snow", "Neige vieillie"));
        skiStatuses.put("PD", new BilingualText("Loose powder", "Poudreuse non dam\u00e9e"));
        skiStatuses.put("PO", new BilingualText("Powder", "Poudreuse"));
        skiStatuses.put("PP", new BilingualText("Packed powder", "Poudreuse dam\u00e9e"));
        skiStatuses.put("PS", new BilingualText("Packed snow", "Neige dam\u00e9e"));
        skiStatuses.put("RG", new BilingualText("Recycled granular", "Granuleuse recycl\u00e9e"));
        skiStatuses.put("SB", new BilingualText("Bumps", "Surface bossel\u00e9e"));
        skiStatuses.put("SD", new BilingualText("Snowdrifts", "Amoncellements"));
        skiStatuses.put("SP", new BilingualText("Soft packed", "Neige dam\u00e9e l\u00e9g\u00e8re"));
        skiStatuses.put("TA", new BilingualText("Transformation", "Transformation"));
        skiStatuses.put("TS", new BilingualText("No data available", "Donn\u00e9es non disponible"));
        skiStatuses.put("WG", new BilingualText("Wet granular", "Granuleuse mouill\u00e9e"));
        skiStatuses.put("WS", new BilingualText("Wet snow", "Neige mouill\u00e9e"));
    }

    /**
     * Returns the text for a ski status or surface code in the language chosen by languageId.
     * languageId is passed unchanged to BilingualText.getText, and how it is read is decided
     * there.
     */
    public static String getSkiStatusText(String text, int languageId) {
    	// HashMap.get accepts null and would return null anyway, since no null key is ever stored.
    	// The check only skips the lookup and does not change the result.
    	if (text != null) {
	    	BilingualText bt = skiStatuses.get(text);
	    	// Only a found entry is asked for its text. A miss falls through to the shared null
	    	// return below instead of calling getText on null.
	    	if(bt != null) {
	    		return bt.getText(languageId);
	    	}
    	}
		return null;
    }
}
