/*
 * Expands numbered placeholders such as {17} into device, preference, location and date values for
 * link and tracking URLs. getPlaceholderValue maps one number to its value, mostly by reading keys
 * from the app's SharedPreferences file. replacePlaceholders rewrites every {n} in a string,
 * optionally URL-encoding each value. encodeMapPlaceholders does the same for map values that form
 * a single {n} token and always encodes them. sendTracking builds a parameter map from a named
 * track call and hands it to a background task to send.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class TrackingParameters
{

    /**
     * Plain-text delimiters used with indexOf; the regex forms with escaped braces are built
     * separately in replacePlaceholders.
     */
    private static String openDelimiter = "{";
    private static String closeDelimiter = "}";
    /**
     * Returned for missing or unreadable values and used as the fallback for most preference
     * reads.
     */
    private static String emptyValue = "";
    /**
     * Default for the gender and birthYear placeholders (8 and 9) when the preference is absent;
     * it is public and not final, so other classes can change it.
     */
    public static String defaultValue = "unspecified";

    // Returns the value for the placeholder with the given number
    private static String getPlaceholderValue(Context context, SharedPreferences sharedpreferences, Date date, int i)
    {
        String s;
        switch(i)
        {
        // Every {0} in one string gets the same number, because all occurrences are replaced in a
        // single replaceAll; a later expansion draws a new one.
        case 0:
            return String.valueOf(new Random().nextInt());
        case 1:
        {
            // A null telephony service gives null, which the callers turn into an empty string.
            TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService("phone");
            if(telephonymanager != null)
                return telephonymanager.getDeviceId();
            return null;
        }
        case 2:
            try
            {
                // The app's own versionName; a NameNotFoundException gives an empty string.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch(PackageManager.NameNotFoundException exception)
            {
                return emptyValue;
            }
        case 3:
            return sharedpreferences.getString("profileConfigVersion", emptyValue);
        case 4:
            // Three-letter ISO language codes "fra" or "fre" give 0, and any other language gives
            // 1.
            if(Locale.getDefault().getISO3Language().matches("fr[ae]"))
                return "0";
            return "1";
        case 5:
            return Build.MODEL;
        case 6:
            return Build.VERSION.RELEASE;
        case 7:
            // Literal replacement, so release 4.0.3 becomes 4_0_3.
            return Build.VERSION.RELEASE.replace(".", "_");
        case 8:
            return sharedpreferences.getString("gender", defaultValue);
        case 9:
            return sharedpreferences.getString("birthYear", defaultValue);
        case 10:
        {
            String birthYear = sharedpreferences.getString("birthYear", null);
            if(birthYear != null)
            {
                try
                {
                    // This is the current year minus the birth year.
                    // A non-numeric birth year gives an empty string.
                    Integer year = Integer.valueOf(birthYear);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // A birth year later than the current year gives a negative number.
                    return String.valueOf(calendar.get(Calendar.YEAR) - year.intValue());
                }
                catch(Exception exception)
                {
                    return emptyValue;
                }
            }
            return emptyValue;
        }
        case 11:
        {
            String gender = sharedpreferences.getString("gender", null);
            String birthYear = sharedpreferences.getString("birthYear", null);
            int k;
            // Both preferences must be present and non-empty; otherwise the code is 0.
            if(gender != null && birthYear != null && gender.length() > 0 && birthYear.length() > 0)
            {
                // gender flag in the high bits, birth year shifted left by 7
                int genderBits;
                // The comparison ignores case, so m also counts as M; any other gender gets
                // 0x20000000.
                if(gender.compareToIgnoreCase("M") == 0)
                    genderBits = 0x40000000;
                else
                    genderBits = 0x20000000;
                // For example, gender M and birth year 1980 give 0x40000000 | 253440 = 1073995264.
                // A non-numeric birth year throws NumberFormatException here, which is not caught
                // in this method and reaches the caller's catch.
                k = genderBits | Integer.valueOf(birthYear).intValue() << 7;
            } else
            {
                k = 0;
            }
            return String.valueOf(k);
        }
        case 12:
            // A missing preference counts as selected, so the first unit is the default; case 13
            // follows the same rule.
            if(sharedpreferences.getBoolean("tempSelectorLeftSelected", true))
                return "celcius";
            return "fahrenheit";
        case 13:
            if(sharedpreferences.getBoolean("systemSelectorLeftSelected", true))
                return "metric";
            return "imperial";
        case 14:
        case 15:
        case 16:
        case 39:
        case 53:
        case 56:
            // These numbers have no value; the callers substitute an empty string.
            return null;
        case 17:
        case 18:
        {
            // A non-negative ROAMINGCITY selects the stored coordinates. They are stored as floats
            // and widened to double, so String.valueOf may print more digits than were saved.
            if(sharedpreferences.getInt("ROAMINGCITY", -1) >= 0)
            {
                double latitude = sharedpreferences.getFloat("LASTLATITUDE", 0.0F);
                double longitude = sharedpreferences.getFloat("LASTLONGITUDE", 0.0F);
                if(i == 17)
                    return String.valueOf(latitude);
                if(i == 18)
                    return String.valueOf(longitude);
                break;
            }
            // Otherwise the enabled providers are scanned and only those named network (ignoring
            // case) are asked for a last known location. If none has one, the result is an empty
            // string.
            LocationManager locationmanager = (LocationManager)context.getSystemService("location");
            List list = locationmanager.getProviders(true);
            int size = list.size();
            Location location = null;
            // last known fix of the first network provider that has one
            for(int j = 0; j < size; j++)
            {
                if(((String)list.get(j)).compareToIgnoreCase("network") == 0)
                {
                    location = locationmanager.getLastKnownLocation((String)list.get(j));
                    if(location != null)
                        break;
                }
            }
            if(location != null)
            {
                if(i == 17)
                    return String.valueOf(location.getLatitude());
                if(i == 18)
                    return String.valueOf(location.getLongitude());
            }
            return emptyValue;
        }
        // Case 19 leaves the switch and returns currentCityPlaceCode from the final line.
        case 19:
            break;
        case 20:
            return sharedpreferences.getString("curFullEngCityName", emptyValue);
        case 21:
            return sharedpreferences.getString("curEngCityName", emptyValue);
        case 22:
            return sharedpreferences.getString("curProvinceCode", emptyValue);
        case 23:
            return sharedpreferences.getString("curCountryCode", emptyValue);
        case 24:
            return sharedpreferences.getString("curCityLatitude", emptyValue);
        case 25:
            return sharedpreferences.getString("curCityLong", emptyValue);
        case 26:
            s = sharedpreferences.getString("curLocPostal", emptyValue);
            // A six-character postal code is cut to its first three characters, so A1B2C3 becomes
            // A1B; any other length is returned whole.
            if(s.length() == 6)
                return s.substring(0, 3);
            return s;
        case 27:
            return sharedpreferences.getString("curObsTemp", emptyValue);
        case 28:
            return sharedpreferences.getString("curObsCode", emptyValue);
        case 29:
            try
            {
                // curObsTemp is parsed as an integer: 19 gives Cold and 20 gives Hot. An empty or
                // non-integer value such as 19.5 lands in the catch and gives an empty string.
                if(Integer.valueOf(sharedpreferences.getString("curObsTemp", emptyValue)).intValue() < 20)
                    return "Cold";
                return "Hot";
            }
            catch(Exception exception)
            {
                return emptyValue;
            }
        case 30:
            return sharedpreferences.getString("curPrecWord", emptyValue);
        case 31:
            return sharedpreferences.getString("curCondWord", emptyValue);
        case 32:
            return sharedpreferences.getString("curSTRain", emptyValue);
        case 33:
            return sharedpreferences.getString("curSTSnow", emptyValue);
        case 34:
            return sharedpreferences.getString("curLTRain", emptyValue);
        case 35:
            return sharedpreferences.getString("curLTSnow", emptyValue);
        case 36:
            return sharedpreferences.getString("curObsUV", emptyValue);
        case 37:
            return emptyValue;
        case 38:
            return emptyValue;
        case 40:
            if(sharedpreferences.getBoolean("curLocWarn", false))
                return "TRUE";
            return "FALSE";
        case 41:
            return sharedpreferences.getString("curObsHum", emptyValue);
        case 42:
            return sharedpreferences.getString("curObsWind", emptyValue);
        case 44:
            return "YOUR_API_KEY";
        case 48:
            // Same language test as case 4, mapped to two-letter codes instead.
            if(Locale.getDefault().getISO3Language().matches("fr[ae]"))
                return "fr";
            return "en";
        case 49:
        {
            String gender = sharedpreferences.getString("gender", "NA");
            // A missing gender defaults to NA, which falls through to 0, as does anything other
            // than M or F.
            if(gender.equalsIgnoreCase("M"))
                return "1";
            if(gender.equalsIgnoreCase("F"))
                return "2";
            return "0";
        }
        case 50:
        {
            String countryCode = sharedpreferences.getString("curCountryCode", emptyValue);
            // All comparisons ignore case: empty stays empty, CA maps to Canada, US stays US, and
            // any other code maps to INTL.
            if(countryCode.equalsIgnoreCase(emptyValue))
                return emptyValue;
            if(countryCode.equalsIgnoreCase("CA"))
                return "Canada";
            if(countryCode.equalsIgnoreCase("US"))
                return "US";
            return "INTL";
        }
        case 51:
            return sharedpreferences.getString("curCityIndex", emptyValue);
        case 52:
            return sharedpreferences.getString("curCityCount", emptyValue);
        case 54:
            return emptyValue;
        case 55:
            return Build.BRAND;
        case 57:
            return String.valueOf(sharedpreferences.getInt("impressionCount", 0));
        case 58:
            return sharedpreferences.getString("curCountryName", emptyValue);
        case 59:
            return sharedpreferences.getString("dorrivanProduct", emptyValue);
        case 60:
            return sharedpreferences.getString("dorrivanSubProduct", emptyValue);
        case 61:
            // This case and the similar ones below read a cur-prefixed key and fall back to the
            // tmp-prefixed key only when the cur key is absent, so a stored empty string still
            // wins over the fallback.
            s = sharedpreferences.getString("curPrizmCode", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmCode", emptyValue);
            return s;
        case 62:
            return sharedpreferences.getString("dorrivanPageName", emptyValue);
        case 63:
            s = sharedpreferences.getString("curPrizmPlaceCode", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmPlaceCode", emptyValue);
            return s;
        case 64:
            s = sharedpreferences.getString("curPrizmFullEngCityName", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmFullEngCityName", emptyValue);
            return s;
        case 65:
            s = sharedpreferences.getString("curPrizmEngCityName", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmEngCityName", emptyValue);
            return s;
        case 66:
            s = sharedpreferences.getString("curPrizmProvinceCode", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmProvinceCode", emptyValue);
            return s;
        case 67:
            s = sharedpreferences.getString("curPrizmCountryCode", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmCountryCode", emptyValue);
            return s;
        case 70:
            s = sharedpreferences.getString("curPrizmPostalCode", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmPostalCode", emptyValue);
            return s;
        case 71:
            s = sharedpreferences.getString("curPrizmProvinceName", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmProvinceName", emptyValue);
            return s;
        case 72:
            s = sharedpreferences.getString("curPrizmCountryName", null);
            if(s == null)
                return sharedpreferences.getString("tmpPrizmCountryName", emptyValue);
            return s;
        case 98:
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Field 7 is DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, so only those two give
            // Weekend.
            int dayOfWeek = calendar.get(7);
            if(dayOfWeek != 7 && dayOfWeek != 1)
                return "Weekday";
            return "Weekend";
        }
        case 99:
            // Full day name formatted in the Canadian English locale, for example Monday.
            return new SimpleDateFormat("EEEE", Locale.CANADA).format(date);
        case 100:
            // Hour on a 24-hour clock with minutes fixed at zero, so 14:37 gives 14:00.
            return new SimpleDateFormat("HH:00", Locale.CANADA).format(date);
        case 102:
            // The full English name is returned only when the channel preference equals Weather,
            // ignoring case.
            if(sharedpreferences.getString("dorrivanChannel", emptyValue).equalsIgnoreCase("Weather"))
                return sharedpreferences.getString("dorrivanFullEnglishName", emptyValue);
            return emptyValue;
        case 103:
            sharedpreferences.getInt("ROAMINGCITY", -1);
            return sharedpreferences.getString("curRoamingPlaceCode", emptyValue);
        case 104:
            return sharedpreferences.getString("curObsPres", emptyValue);
        case 105:
            return sharedpreferences.getString("curObsVis", emptyValue);
        case 106:
            return sharedpreferences.getString("curObsFeels", emptyValue);
        case 107:
            return sharedpreferences.getString("dorrivanChannel", emptyValue);
        case 108:
            return sharedpreferences.getString("curProvinceName", emptyValue);
        case 109:
            s = sharedpreferences.getString("activation", emptyValue);
            // The clear is committed before the value is returned, so a second placeholder of this
            // number in the same string would see the empty value; other stored values are left in
            // place.
            if(s.equalsIgnoreCase("Activation"))
            {
                // the activation value is reported only once
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("activation", emptyValue);
                editor.commit();
                return s;
            }
            return s;
        case 110:
            return sharedpreferences.getString("adPageValue", emptyValue);
        case 111:
            // Same cur/tmp fallback as case 70, then shortened to three characters when six long,
            // as in case 26.
            s = sharedpreferences.getString("curPrizmPostalCode", null);
            if(s == null)
                s = sharedpreferences.getString("tmpPrizmPostalCode", emptyValue);
            if(s.length() == 6)
                return s.substring(0, 3);
            return s;
        case 112:
            return sharedpreferences.getString("curHighPollen", emptyValue);
        case 113:
            return sharedpreferences.getString("curFlu", emptyValue);
        case 114:
            // These counts default to the string 0 rather than to an empty string.
            return sharedpreferences.getString("PCCdnCityCount", "0");
        case 115:
            return sharedpreferences.getString("PCUsCityCount", "0");
        case 116:
            if(sharedpreferences.getBoolean("curCityIsPC", false))
                return "Yes";
            return "No";
        case 117:
            return sharedpreferences.getString("curLocPostal", emptyValue);
        default:
            // Numbers without a case, such as 43, 45 to 47 or 101, give null, which the callers
            // turn into an empty string.
            s = null;
            return s;
        }
        // Reached only through a break inside the switch.
        return sharedpreferences.getString("currentCityPlaceCode", emptyValue);
    }

    // Replaces every {n} placeholder in the string with its value
    public static String replacePlaceholders(String s, Context context, boolean flag)
    {
        // The Date is taken once, so every date placeholder in one string uses the same instant.
        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getResources().getString(R.string.prefs_file_name), 0);
        Date date = new Date(System.currentTimeMillis());
        String s1;
        if(s == null)
        {
            s1 = null;
        } else
        {
            // Only the first { and the first } are located, and the text between them must parse
            // as an integer. For example, in a{5}b{13} the number 5 is looked up first, then the
            // search restarts on the rewritten string and finds 13. The loop stops when no {
            // remains.
            int k = s.indexOf(openDelimiter);
            int i = s.indexOf(closeDelimiter);
            s1 = s;
            while(k != -1)
            {
                String s10 = emptyValue;
                String s14;
                try
                {
                    int i2 = Integer.parseInt(s1.substring(k + 1, i));
                    s10 = getPlaceholderValue(context, sharedpreferences, date, i2);
                    if(s10 == null)
                        s10 = emptyValue;
                    // With flag true each value is URL-encoded as UTF-8, so a space becomes +.
                    if(flag)
                        s10 = URLEncoder.encode(s10, "UTF-8");
                    // Builds the regex \{5\} for number 5 so that the braces match literally;
                    // replaceAll swaps every occurrence at once, so a repeated number is looked up
                    // only once.
                    String s13 = (new StringBuilder("\\{")).append(String.valueOf(i2)).append("\\}").toString();
                    s14 = s1.replaceAll(s13, s10);
                }
                catch(Exception exception)
                {
                    // If the first pair holds no integer, as in {} or {x}, or a } comes before the
                    // first {, the expansion stops and every remaining {digits} token is replaced.
                    // After a parse failure s10 still holds the empty value, so those tokens are
                    // removed.
                    return s1.replaceAll("\\{\\d*\\}", s10);
                }
                k = s14.indexOf(openDelimiter);
                i = s14.indexOf(closeDelimiter);
                s1 = s14;
            }
        }
        return s1;
    }

    // Replaces values of the form {n} with their URL-encoded placeholder values
    public static HashMap encodeMapPlaceholders(HashMap hashmap, Context context)
    {
        // A new map is returned in every case; a null input gives an empty map.
        HashMap hashmap1 = new HashMap();
        if(hashmap != null)
        {
            SharedPreferences sharedpreferences = context.getSharedPreferences(context.getResources().getString(R.string.prefs_file_name), 0);
            Date date = new Date(System.currentTimeMillis());
            for(String s5 : (Set<String>)hashmap.keySet())
            {
                String s6 = (String)hashmap.get(s5);
                // Only values that start with { and end with } are expanded, using the text up to
                // the first }; a value such as x{5} is copied unchanged.
                if(s6 != null && s6.startsWith(openDelimiter) && s6.endsWith(closeDelimiter))
                {
                    int j = s6.indexOf(openDelimiter);
                    int k = s6.indexOf(closeDelimiter);
                    String s7;
                    try
                    {
                        String s4 = getPlaceholderValue(context, sharedpreferences, date, Integer.parseInt(s6.substring(j + 1, k)));
                        if(s4 == null)
                            s4 = emptyValue;
                        s7 = URLEncoder.encode(s4, "UTF-8");
                    }
                    catch(Exception exception)
                    {
                        // An unparsable number, as in {abc}, gives an empty value for this key
                        // only, and the rest of the map is still processed.
                        s7 = emptyValue;
                    }
                    hashmap1.put(s5, s7);
                    continue;
                }
                // Null values are stored as empty strings, so the returned map holds no null
                // values.
                if(s6 == null)
                    s6 = emptyValue;
                hashmap1.put(s5, s6);
            }
            return hashmap1;
        }
        return hashmap1;
    }

    /**
     * Looks up the track call named s. Each of its items adds its title as a parameter name and
     * its link, with placeholders filled but not URL-encoded, as the value; a later item with the
     * same title overwrites the earlier one. An Exception raised while building the map is caught
     * and dropped.
     */
    public static void sendTracking(DataProvider weatherprofile, Application application, String s)
    {
        try
        {
            WarningAreaRecord warningarearecord = weatherprofile.findTrackCall(s);
            if(warningarearecord != null && weatherprofile != null)
            {
                Context context = application.getApplicationContext();
                Map hashmap = new HashMap();
                int j = warningarearecord.items.size();
                for(int i = 0; i < j; i++)
                {
                    WarningHolder warningholder = (WarningHolder)warningarearecord.items.get(i);
                    hashmap.put(warningholder.title, replacePlaceholders(warningholder.link, context, false));
                }

                // execute returns at once; the measurement call runs in doInBackground on a worker
                // thread.
                new DorrivanTrackTask(hashmap, application, warningarearecord).execute(new Void[] {
                    null
                });
            }
        }
        catch(Exception exception) { }
    }

}
