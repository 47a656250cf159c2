package com.dorrivan.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * The object used to handle app measurement tracking.
 * </p>
 *
 * <p>
 * Before using the library, populate all of the appropriate AppMeasurement variables,
 * such as {@link #account}, {@link #trackingServer}, and {@link #trackingServerSecure},
 * with appropriate values for your app.
 * </p>
 *
 * <p>
 * Most of the primary Dorrivan variables found in mobile report suites are present as
 * public String attributes of the AppMeasurement class. Most variable names exactly
 * match or are intuitively related to Dorrivan variable names. Example: {@link #pageName},
 * {@link #purchaseID}, and {@link #eVar6}.
 * </p>
 */
public class AppMeasurement {

    private static final String DEBUG_TAG = "Dorrivan App Measurement Debug";

    /**
     * Queue shared by every instance and the single sender thread. All access goes through this
     * list's own monitor. It stays null until the first constructor runs, which creates it.
     */
    static LinkedList requestList;

    /**
     * Cached by getInstance; constructing directly gives an instance that still feeds the same
     * static queue.
     */
    private static AppMeasurement singletonInstance = null;

    /** The Account number you get from Dorrivan. */
    public String account;
    private ArrayList accountConfigList;
    private ArrayList accountVarList;
    /**
     * Maps variable names to their Field so values can be read and written by name. A name with no
     * matching field is absent, so it reads as null and writes to it are ignored.
     */
    private Map accountVars;
    private Application application;
    /** The campaign code for the page view. */
    public String campaign;
    /**
     * <p>Used for aggregating pages to categories.</p>
     */
    public String channel;
    /**
     * <p>
     * Character encoding. Sets the charset parameter on the image request.
     * </p>
     *
     * <p>Default: &quot;UTF-8&quot;.</p>
     */
    public String charSet;
    /** The ISO 4217 currency code you are using for your report suite. */
    public String currencyCode;
    /**
     * <p>
     * The Dorrivan data center of your report suite, for example, &quot;dc2&quot;.
     * This is used for making image requests to Dorrivan when no
     * {@link #trackingServer} is set.
     * </p>
     *
     * <p>Default: unset; &quot;112&quot; when unset.</p>
     */
    public String dc;
    /**
     * <p>
     * Set this to true to see debugging information in the
     * device's logcat.
     * </p>
     *
     * <p><em>Default: false.</em></p>
     */
    public boolean debugTracking;
    /**
     * <p>A delegate that can perform actions on the AppMeasurement object at
     * various times during tracking.</p>
     *
     * <p><em>Default: null.</em></p>
     */
    public AppMeasurementDelegate delegate;
    /**
     * <p>Used to create a customized prefix to the variables used within
     * the query string. Sent as the &quot;D&quot; request parameter.</p>
     */
    public String dynamicVariablePrefix;
    public String eVar1;
    public String eVar10;
    public String eVar11;
    public String eVar12;
    public String eVar13;
    public String eVar14;
    public String eVar15;
    public String eVar16;
    public String eVar17;
    public String eVar18;
    public String eVar19;
    public String eVar2;
    public String eVar20;
    public String eVar21;
    public String eVar22;
    public String eVar23;
    public String eVar24;
    public String eVar25;
    public String eVar26;
    public String eVar27;
    public String eVar28;
    public String eVar29;
    public String eVar3;
    public String eVar30;
    public String eVar31;
    public String eVar32;
    public String eVar33;
    public String eVar34;
    public String eVar35;
    public String eVar36;
    public String eVar37;
    public String eVar38;
    public String eVar39;
    public String eVar4;
    public String eVar40;
    public String eVar41;
    public String eVar42;
    public String eVar43;
    public String eVar44;
    public String eVar45;
    public String eVar46;
    public String eVar47;
    public String eVar48;
    public String eVar49;
    public String eVar5;
    public String eVar50;
    public String eVar6;
    public String eVar7;
    public String eVar8;
    public String eVar9;
    /**
     * <p>A comma-separated list of event names or event ID numbers representing
     * events in your account.</p><p><em>There is no default value for this
     * variable.</em></p>
     */
    public String events;
    /**
     * <p>
     * Segmentation to allow pathing by section and sub-section.
     * </p>
     *
     * <p>Examples: /level1/level2/level3 or &lt;level1&gt;&lt;level2&gt;&lt;level3
     * or level1:level2:level3.</p>
     * <p><em>Values are truncated to 255 characters in length.</em></p>
     */
    public String hier1;
    public String hier2;
    public String hier3;
    public String hier4;
    public String hier5;
    /**
     * <p>
     * Set to {@code true} to leave the query string intact when using
     * {@link #trackLink} calls if your link URL includes a query string.
     * </p>
     *
     * <p>
     * By default, a custom link's URL does not keep the query string if one exists.
     * </p>
     *
     * <p>
     * The default value for {@link #linkLeaveQueryString} is false. When this variable is false
     * and the link URL contains a query string, the query string is stripped from the
     * link URL and thrown away when recording the link click. When the variable is
     * true, and the link URL contains a query string, the query string is left intact
     * and sent to the recording server along with the rest of the link information.
     * </p>
     */
    public boolean linkLeaveQueryString;
    /** The name of a link click. A link click must send this or a link URL. */
    public String linkName;
    /**
     * <p>
     * A comma-delimited list of events sent during link click hits. When set,
     * only the events in {@link #events} that are also in this list are sent.
     * </p>
     *
     * <p>
     * For details on setting the type of link call, see {@link #linkType}.
     * </p>
     * <p><em>There is no default value for this variable.</em></p>
     */
    public String linkTrackEvents;
    /**
     * <p>The type of a link click.</p>
     *
     * <p>The following options are available:</p>
     *
     * <ul>
     * <li>d for a download</li>
     * <li>e for an &quot;exit link&quot;</li>
     * </ul>
     *
     * <p>Any other string value will be treated as an &quot;other&quot; link type.
     * </p>
     */
    public String linkType;
    /** The URL of a link click. */
    public String linkURL;
    /**
     * <p>A comma-delimited list of variable names sent during link
     * click hits. When set, only these variables and the required variables
     * are sent.</p>
     *
     * <p>For details on setting the type of link call, see {@link #linkType}.</p>
     * <p><em>There is no default value for this variable.</em></p>
     */
    public String linkTrackVars;
    /**
     * <p>
     * A user-defined pagename that must uniquely identify a particular
     * screen state for the application. This is often a simple map of screens to
     * strings, for example, &quot;home&quot;, &quot;order&quot;, and &quot;preferences.&quot;
     * </p>
     */
    public String pageName;
    /**
     * <p>The page type.</p>
     */
    public String pageType;
    /** The current URL of the application. */
    public String pageURL;
    /**
     * Link-tracking parameters filled by handleLinkTracking with already-escaped values, and
     * cleared at the end of every track call.
     */
    private String pe;
    private String pev1;
    private String pev2;
    /**
     * <p>The products variable is used to send product information
     * telling Dorrivan what was purchased, how many were sold, etc.</p>
     */
    public String products;
    /**
     * <p>The traffic variables prop1 through prop50.</p>
     */
    public String prop1;
    public String prop10;
    public String prop11;
    public String prop12;
    public String prop13;
    public String prop14;
    public String prop15;
    public String prop16;
    public String prop17;
    public String prop18;
    public String prop19;
    public String prop2;
    public String prop20;
    public String prop21;
    public String prop22;
    public String prop23;
    public String prop24;
    public String prop25;
    public String prop26;
    public String prop27;
    public String prop28;
    public String prop29;
    public String prop3;
    public String prop30;
    public String prop31;
    public String prop32;
    public String prop33;
    public String prop34;
    public String prop35;
    public String prop36;
    public String prop37;
    public String prop38;
    public String prop39;
    public String prop4;
    public String prop40;
    public String prop41;
    public String prop42;
    public String prop43;
    public String prop44;
    public String prop45;
    public String prop46;
    public String prop47;
    public String prop48;
    public String prop49;
    public String prop5;
    public String prop50;
    public String prop6;
    public String prop7;
    public String prop8;
    public String prop9;
    /**
     * <p>The purchase ID.</p>
     */
    public String purchaseID;
    /**
     * <p>The URL of the referring page/screen.</p>
     *
     * <p>The library clears out the referrer after using it for one
     * tracking call.</p>
     */
    public String referrer;
    /**
     * Names always kept on link calls, even when linkTrackVars limits which variables are sent.
     */
    private String[] requiredVarList;
    private String resolution;
    /**
     * <p>The server name, site section, etc.</p>
     */
    public String server;
    /**
     * <p>Used to tell the AppMeasurement library which endpoint
     * (SSL Enabled or not) to point to for data collection.</p>
     * <p><em>Default: false.</em></p>
     */
    public boolean ssl;
    /** The U.S. state of the visitor. */
    public String state;
    /**
     * <p>Points to the server where data is collected.</p>
     * <p>Unset by default; when unset, the host is built from the
     * visitor namespace and {@link #dc}.</p>
     */
    public String trackingServer;
    /**
     * <p>Points to the server where data
     * is collected over SSL.</p>
     *
     * <p>This value is used only when {@link #ssl} is true.
     * </p>
     *
     * <p>By default, this value is not set.</p>
     */
    public String trackingServerSecure;
    /** The ID number of a transaction. */
    public String transactionID;
    /**
     * <p>The device's user agent (HTTP header {@code user-agent}).
     * </p>
     *
     * <p>By default, a user agent is generated from the Android version, the
     * locale, the device and the application's label and version.</p>
     *
     * <p>Only set this variable to override the default behavior.</p>
     */
    public String userAgent;
    /**
     * <p>When true, {@link #delegate} is asked to run its plugins on each
     * tracking call.</p>
     */
    public boolean usePlugins;
    private String version;
    /**
     * <p>
     * Overrides the default visitor ID, which is the device's subscriber ID.
     * </p>
     */
    public String visitorID;
    /**
     * <p>The Dorrivan visitor ID namespace. When unset, it is derived from
     * {@link #account} for building the tracking host.</p>
     */
    public String visitorNamespace;
    /** Visitor&apos;s zip code. */
    public String zip;

    /**
     * Builds the variable name lists, maps them to fields, sets defaults and starts the sender
     * thread once per process.
     */
    public AppMeasurement(Application application) {
        this.application = application;
        requiredVarList = new String[] {
                "dynamicVariablePrefix", "visitorID", "charSet",
                "visitorNamespace", "pageName", "pageURL", "referrer",
                "currencyCode", "pe", "pev1", "pev2" };

        // The order of this list is the order of parameters in the query string. Required
        // variables come first.
        accountVarList = new ArrayList();
        accountVarList.addAll(Arrays.asList(requiredVarList));
        String[] temp = new String[] { "purchaseID", "channel", "server",
                "pageType", "transactionID", "campaign", "state", "zip",
                "events", "products" };
        accountVarList.addAll(Arrays.asList(temp));

        for (int i = 1; i <= 5; i++) {
            accountVarList.add("hier" + i);
        }
        for (int i = 1; i <= 50; i++) {
            accountVarList.add("prop" + i);
        }
        for (int i = 1; i <= 50; i++) {
            accountVarList.add("eVar" + i);
        }
        accountVarList.add("resolution");
        temp = new String[] { "linkURL", "linkName", "linkType",
                "linkTrackVars", "linkTrackEvents", "dc", "trackingServer",
                "trackingServerSecure", "userAgent" };
        // Configuration names can be overridden per call and restored, but getQueryString never
        // sends them as parameters.
        accountConfigList = new ArrayList(Arrays.asList(temp));

        // Must run after both lists are filled, because it resolves each listed name to a declared
        // field.
        setupAccountVars();
        ssl = false;
        linkLeaveQueryString = false;
        debugTracking = false;
        usePlugins = false;
        // These defaults are recomputed in validateRequiredRequestVariables whenever they are
        // later emptied.
        userAgent = getDefaultUserAgent();
        visitorID = getDefaultVisitorID();
        charSet = getDefaultCharSet();
        delegate = null;

        version = "JAN-1.0";
        // Only the first instance creates the queue and its thread; later instances reuse them.
        if (requestList == null) {
            startRequestProcessor();
        }
    }

    /**
     * <p>Clears variables associated with the previous context or state
     * (channel, events, props, eVars, etc.). After calling this, the dorrivan
     * object still accepts new values for reporting.</p>
     *
     * <p>Example:</p>
     *
     * <pre class="codeSample">
     * &nbsp;&nbsp;&nbsp;&nbsp;s.clearVars();
     * </pre>
     */
    public void clearVars () {
        // Clears the per-screen variables (channel, events, products, props, eVars, hiers and the
        // like). pageName, pageURL, referrer, visitorID and configuration are kept.
        for (int i = 0; i < accountVarList.size(); i++) {
            String varName = (String)accountVarList.get(i);
            // Names of four characters or fewer get an empty prefix, so they never match the
            // numbered families.
            String temp = varName.length() > 4 ? varName.substring(0, 4) : "";
            if (varName.equals("channel") || varName.equals("events") || varName.equals("purchaseID") || varName.equals("transactionID") || varName.equals("products") || varName.equals("state") || varName.equals("zip") || varName.equals("campaign") || temp.equals("prop") || temp.equals("eVar") || temp.equals("hier")) {
                setAccountVar(varName, null);
            }
        }
    }

    /**
     * <p>Sends the image request if the necessary variable data is present to be
     * tracked on its own. Use {@link #track(Map)} if you wish to override
     * variables for the request without permanently overriding their variable values.
     * </p>
     *
     * <p>Examples:</p>
     *
     * <pre class="codeSample">
     * &nbsp;&nbsp;&nbsp;&nbsp;s.pageName &#x3d; &quot;home&quot;;
     * &nbsp;&nbsp;&nbsp;&nbsp;s.track();
     * </pre>
     *
     * <pre class="codeSample">
     * &nbsp;&nbsp;&nbsp;&nbsp;s.pageName &#x3d; &quot;product detail&quot;;
     * &nbsp;&nbsp;&nbsp;&nbsp;s.products &#x3d; &quot;;shoes&quot;;
     * &nbsp;&nbsp;&nbsp;&nbsp;s.track();
     * </pre>
     */
    public void track () {
        track(null);
    }

    /**
     * <p>Tracks a page occurrence. The overrides map allows you to set several
     * variables for the current track call without otherwise changing their
     * values permanently.</p>
     *
     * <p>Example:</p>

     * <pre class="codeSample">
     * &nbsp;&nbsp;&nbsp;&nbsp;
     * HashMap overrides &#x3d; new HashMap();
     *
     * s.pageName &#x3d; &quot;womens_shoes&quot;;
     * s.prop4 &#x3d; &quot;my_merchandising_string_2&quot;;
     *
     * s.track(); &#x2f;&#x2f; uses &quot;womens_shoes&quot; and &quot;my_merchandising_string_2&quot;
     *
     * overrides.put(&quot;pageName&quot;, &quot;mens_shoes&quot;);
     * overrides.put(&quot;prop4&quot;, &quot;my_merchandising_string_3&quot;);
     *
     * s.track(overrides); &#x2f;&#x2f; uses &quot;mens_shoes&quot; &amp; &quot;my_merchandising_string_3&quot;
     * &#x2f;&#x2f; ...BUT after it finishes, it sets the object&apos;s values back to &quot;womens_shoes&quot;
     * &#x2f;&#x2f; and &quot;my_merchandising_string_2&quot;
     * </pre>
     *
     * @param overrides variable values used only for this call, or null
     */
    public void track (Map overrides) {
        // Restores userAgent, visitorID and charSet to defaults if they were emptied since
        // construction.
        validateRequiredRequestVariables();
        // Cache-busting path segment: "s" followed by a random integer from 0 to 99999999.
        String s = "s" + (int)Math.floor(Math.random() * 100000000);
        // The timestamp is always the first query parameter. Every later parameter is appended
        // with a leading "&".
        String qs = "t=" + escape(getFormattedTimestamp());
        HashMap originalVariables = null;
        // The current values are saved before overrides are applied, so the object can be put back
        // after the request.
        if (overrides != null) {
            originalVariables = new HashMap();
            variableOverridesBuild(originalVariables);
            variableOverridesApply(overrides);
        }
        // Plugins run after the overrides, so they see and may change the per-call values.
        if (usePlugins && delegate != null) {
            delegate.doPlugins(this);
        }
        // Without an account nothing is sent, yet the overrides are still restored and the
        // per-call variables cleared.
        if (isSet(account)) {
            // Must precede getQueryString: it fills pe, pev1, pev2, and handleTechnology fills
            // resolution, which are read from fields there.
            handleLinkTracking();
            handleTechnology();

            qs += getQueryString();
            makeRequest(s, qs);
        }
        // Puts back the saved values, including setting to null those marked unset with "!name".
        if (overrides != null) {
            variableOverridesApply(originalVariables);
        }

        // Clear out some vars
        referrer = null;
        // Link data and referrer are cleared on every call, sent or not, so they never leak into
        // the next hit.
        pe = null;
        pev1 = null;
        pev2 = null;
        linkURL = null;
        linkName = null;
        linkType = null;
    }

    /**
     * <p>Link tracking beacon method (simplest possible usage with only required
     * parameters).</p>
     *
     * <p>This method tracks a link name, the exit link or file
     * download URL, and the type of exit link or file download.</p>
     *
     * <p>Example:</p>
     *
     * <pre class="codeSample">
     * s.trackLink(&quot;http:&#x2f;&#x2f;downloads.example&#x2f;app1.exe&quot;, &quot;d&quot;, &quot;Click to download app 1&quot;);
     * </pre>
     *
     * @param linkURL The exit link or file download URL.
     * @param linkType The type of exit link or file download.
     * @param linkName The link name.
     */
    public void trackLink (String linkURL, String linkType, String linkName) {
        this.linkURL = linkURL;
        this.linkType = linkType;
        this.linkName = linkName;
        track();
    }

    /**
     * <p>Link tracking beacon method (all parameters).</p>
     *
     * <p>This method tracks a link name, the exit link or file
     * download URL, the type of exit link or file download, and a map of
     * variables with data that should be set in variables for this call only
     * (optional parameter that can be null).</p>
     *
     * <p>Example:</p>
     *
     * <pre class="codeSample">
     * HashMap vars &#x3d; new HashMap();
     * vars.put(&quot;prop20&quot;, &quot;Click to download app 1&quot;);
     * s.trackLink(&quot;http:&#x2f;&#x2f;downloads.example&#x2f;app1.exe&quot;, &quot;d&quot;, &quot;Click to download app 1&quot;, vars);
     * </pre>
     *
     * @param linkURL The exit link or file download URL.
     * @param linkType The type of exit link or file download.
     * @param linkName The link name.
     * @param variables A map of variables with data to be set in variables.
     */
    public void trackLink (String linkURL, String linkType, String linkName,
        Map variables) {
        this.linkURL = linkURL;
        this.linkType = linkType;
        this.linkName = linkName;
        track(variables);
    }

    /**
     * Always encodes with UTF-8 regardless of charSet. Returns null for null input and "" if the
     * encoding is unavailable.
     */
    private String escape (String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, getDefaultCharSet());
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Reads a listed field reflectively. Unknown names and any access failure yield null.
     */
    private String getAccountVar (String name) {
        Field f = (Field)accountVars.get(name);
        String value = null;
        try {
            value = (String)f.get(this);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * "label/versionName", for example "MyApp/1.2". Empty when the package lookup fails.
     */
    private String getApplicationID () {
        String id = "";
        try {
            PackageManager manager = application.getPackageManager();
            ApplicationInfo info =
                    manager.getApplicationInfo(application.getPackageName(), 0);
            PackageInfo pInfo =
                    manager.getPackageInfo(application.getPackageName(), 0);
            String appName = (String)manager.getApplicationLabel(info);
            String version = pInfo.versionName;
            id = appName + "/" + version;
        } catch (NameNotFoundException e) {
        }
        return id;
    }

    /**
     * Language plus lower-cased country, for example "en" and "US" give "en-us". A locale with no
     * country gives "en-".
     */
    private String getCurrentLocaleID () {
        Configuration config = application.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + '-' + country.toLowerCase();
    }

    private String getDefaultCharSet () {
        return "UTF-8";
    }

    /**
     * Produces, for example, "Mozilla/5.0 (Linux; U; Android 2.2; en-us; device) MyApp/1.2".
     */
    private String getDefaultUserAgent () {
        String ua = "Mozilla/5.0 (Linux; U; Android %s; %s; %s) %s";
        String buildVersion = Build.VERSION.RELEASE;
        String localeId = getCurrentLocaleID();
        String model = Build.DEVICE;
        String appID = getApplicationID();

        return String.format(ua, new Object[] { buildVersion, localeId, model,
                appID });
    }

    /**
     * Uses the subscriber ID from the telephony service. If the lookup throws, the fixed fallback
     * string is returned.
     */
    private String getDefaultVisitorID () {
        String subscriberId = "000000000000000";
        try {
            TelephonyManager tm =
                    (TelephonyManager)application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getSubscriberId();
            if (id != null) {
                subscriberId = id;
            }
        } catch (Exception e) {
            // Just ignore exceptions here and use fallback code
        }
        return subscriberId;
    }

    /**
     * Day/month/year hour:minute:second, weekday, offset. Calendar.MONTH is zero-based, so March
     * is sent as 2. The weekday runs 0 to 6 starting Sunday. The offset is in minutes with its
     * sign flipped, so UTC+2 (7200000 ms) is sent as -120.
     */
    private String getFormattedTimestamp () {
        Calendar c = new GregorianCalendar();
        String template = "%d/%d/%d %d:%d:%d %d %d";
        String formattedDate = String.format(template, new Object[] {
                c.get(Calendar.DATE), c.get(Calendar.MONTH),
                c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK) - 1,
                -1 * ((c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000)
        });
        return formattedDate;
    }

    /**
     * To return instance of class.
     *
     * @param application the application
     * @return AppMeasurement instance
     */
    public static AppMeasurement getInstance (Application application) {

        // Later calls return the first instance and ignore their application argument.
        if (singletonInstance == null) {
            singletonInstance = new AppMeasurement(application);
        }
        return singletonInstance;
    }

    /**
     * Builds "&name=value" pairs for every set variable, in accountVarList order. Unset variables
     * produce nothing.
     */
    private String getQueryString () {
        String qs = "";
        String[] firstEvents = null;
        String events = null;
        String linkVarList = null;
        String eventList = null;
        String temp = "";
        // The linkTrackVars and linkTrackEvents filters only apply when this call is a link call.
        if (isSet(linkType)) {
            linkVarList = linkTrackVars;
            eventList = linkTrackEvents;
        }
        // Wrapped in commas so lookups match whole names. For example ",prop1," is found in
        // ",prop1,pageName," but not in ",prop10,".
        if (isSet(linkVarList)) {
            linkVarList =
                    "," + linkVarList + "," + joinArray(requiredVarList, ",") + ","
                            + joinArray(new String[] { "resolution" }, ",") + ",";
        }
        // Comma-wrapped for the same whole-name matching as the variable list.
        if (isSet(eventList)) {
            eventList = "," + eventList + ",";
        }
        for (int i = 0; i < accountVarList.size(); i++) {
            String varName = (String)accountVarList.get(i);
            String paramValue = getAccountVar(varName);
            String varPrefix = null;
            String numericId = null;
            String paramName = null;

            // numbered variables: "prop", "eVar" or "hier" followed by the index
            if (varName.length() > 4) {
                varPrefix = varName.substring(0, 4);
                numericId = varName.substring(4);
            }

            if (isSet(paramValue)) {
                // On filtered link calls, variables not in the list are skipped, except the
                // required ones and resolution.
                if (isSet(linkVarList)) {
                    String tempVarName = "," + varName + ",";
                    if (linkVarList.indexOf(tempVarName) == -1) {
                        continue;
                    }
                }
                // Names without a short form below are sent under their own name, for example
                // pageName, products and pe.
                paramName = varName;

                if (varName.equals("dynamicVariablePrefix")) {
                    paramName = "D";
                } else if (varName.equals("visitorID")) {
                    paramName = "vid";
                } else if (varName.equals("pageURL")) {
                    paramName = "g";
                } else if (varName.equals("referrer")) {
                    paramName = "r";
                } else if (varName.equals("charSet")) {
                    paramName = "ce";
                } else if (varName.equals("visitorNamespace")) {
                    paramName = "ns";
                } else if (varName.equals("currencyCode")) {
                    paramName = "cc";
                } else if (varName.equals("channel")) {
                    paramName = "ch";
                } else if (varName.equals("transactionID")) {
                    paramName = "xact";
                } else if (varName.equals("campaign")) {
                    paramName = "v0";
                } else if (varName.equals("resolution")) {
                    paramName = "s";
                } else if (varName.equals("events")) {
                    // Keeps only the events also listed in linkTrackEvents. For example
                    // "event1,event2,purchase" filtered by "event2,purchase" gives
                    // "event2,purchase". If none match, the value is empty and the parameter is
                    // dropped.
                    if (isSet(eventList)) {
                        firstEvents = paramValue.split(",");
                        events = "";
                        for (int j = 0; j < firstEvents.length; j++) {
                            temp = "," + firstEvents[j] + ",";
                            if (eventList.indexOf(temp) != -1) {
                                events +=
                                        (isSet(events) ? "," : "") + firstEvents[j];
                            }
                        }
                        paramValue = events;
                    }
                } else if (isNumber(numericId)) {
                    if (varPrefix.equals("prop")) {
                        paramName = 'c' + numericId;
                    } else if (varPrefix.equals("eVar")) {
                        paramName = 'v' + numericId;
                    } else if (varPrefix.equals("hier")) {
                        paramName = 'h' + numericId;
                        // Hierarchy values are cut to their first 255 characters.
                        if (paramValue.length() > 255) {
                            paramValue = paramValue.substring(0, 255);
                        }
                    }
                }
                if (isSet(paramValue)) {
                    String paramAttribute = escape(paramName);

                    // pev values were already escaped in handleLinkTracking, so they are not
                    // escaped again. Every other value is escaped here once.
                    if (paramName.length() > 3) {
                        String str = paramName.substring(0, 3);
                        if (!str.equals("pev")) {
                            paramValue = escape(paramValue);
                        }
                    } else {
                        paramValue = escape(paramValue);
                    }
                    qs +=
                            String.format("&%s=%s", new Object[] { paramAttribute,
                                    paramValue });
                }
            }
        }
        return qs;
    }

    /**
     * Fills pe, pev1 and pev2 only when a link type and at least a URL or a name are set.
     * Otherwise those fields keep their values.
     */
    private void handleLinkTracking () {
        String linkType = this.linkType;
        String linkName = this.linkName;
        String linkURL = this.linkURL;
        if (!isSet(linkType)) {
            return;
        }
        if (!isSet(linkURL) && !isSet(linkName)) {
            return;
        }
        // Case-insensitive: "d" and "e" are kept, and any other type is sent as "o".
        linkType = linkType.toLowerCase();
        if (!linkType.equals("d") && !linkType.equals("e")) {
            linkType = "o";
        }
        if (isSet(linkURL) && !linkLeaveQueryString) {
            int q = linkURL.indexOf('?');
            if (q != -1) {
                linkURL = linkURL.substring(0, q);
            }
        }
        // Gives values such as "lnk_d"; pev1 and pev2 stay null when their source is unset.
        pe = "lnk_" + escape(linkType);
        pev1 = escape(linkURL);
        pev2 = escape(linkName);
    }

    /**
     * Sent as "s", for example "480x800" (width by height in pixels).
     */
    private void handleTechnology () {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * True only when Integer.parseInt accepts the string. Null, empty or overflowing input gives
     * false.
     */
    private boolean isNumber (String str) {
        boolean isNumber = false;
        try {
            Integer.parseInt(str);
            isNumber = true;
        } catch (Exception e) {
        }
        return isNumber;
    }

    /**
     * Null and the empty string are both treated as unset.
     */
    private boolean isSet (String str) {
        int length = str != null ? str.length() : 0;
        return length > 0 ? true : false;
    }

    /**
     * Joins with the delimiter between items, for example {"a","b"} and "," give "a,b". An empty
     * array gives "".
     */
    private String joinArray (String[] a, String d) {
        String str = "";
        boolean first = true;
        for (String component : a) {
            if (!first) {
                str = str + d;
            }
            str = str + component;
            first = false;
        }
        return str;
    }

    private void log (String message) {
        if (debugTracking) {
            Log.d(DEBUG_TAG, message);
        }
    }

    /**
     * Logs the full request, then each "&"-separated component decoded on its own line.
     */
    private void logRequest (String requestString) {
        String[] split = requestString.split("&");
        for (String component : split) {
            requestString = requestString + "\n\t" + unescape(component);
        }
        log("\n" + DEBUG_TAG + ": " + requestString);
    }

    /**
     * Builds the full URL and queues it for the sender thread. The caller must ensure account is
     * set.
     */
    private void makeRequest (String s, String qs) {
        String host = trackingServer;
        String dataCenter;
        String dc = this.dc;
        // Without trackingServer, the host comes from visitorNamespace, or else from account up to
        // its first comma with '_' and '.' turned into '-'. For example "my_rs.app,other" gives
        // "my-rs-app".
        if (!isSet(host)) {
            String vns = visitorNamespace;
            if (!isSet(vns)) {
                vns = account;
                int c = vns.indexOf(',');
                if (c != -1) {
                    vns = vns.substring(0, c);
                }
                vns = vns.replace('_', '-');
                vns = vns.replace('.', '-');
            }
            // "dc2" or "122" (any case) selects "122". Anything else, or unset, selects "112".
            if (isSet(dc)) {
                dc = dc.toLowerCase();
                if (dc.equals("dc2") || dc.equals("122")) {
                    dataCenter = "122";
                } else {
                    dataCenter = "112";
                }
            } else {
                dataCenter = "112";
            }

            // For example "my-rs-app.112.2o7.net". trackingServerSecure is not used on this path
            // even with ssl on.
            host = String.format("%s.%s.2o7.net", vns, dataCenter);
        } else {
            // trackingServerSecure replaces trackingServer only when ssl is on and it is set.
            if (ssl && isSet(trackingServerSecure)) {
                host = trackingServerSecure;
            }
        }
        String protocol;
        if (ssl) {
            protocol = "https";
        } else {
            protocol = "http";
        }

        // The protocol here and the ssl flag given to Request both come from ssl, which keeps the
        // connection type consistent.
        String requestString =
                String.format(
                        "%s://%s/b/ss/%s/0/%s/%s?AQB=1&ndh=1&%s&AQE=1",
                        new Object[] { protocol, host, account, version, s, qs });
        Request request =
                new Request(requestString, userAgent, getCurrentLocaleID(), ssl);
        // notify wakes the sender thread waiting on the same monitor. Adding and notifying must
        // happen under the lock.
        synchronized (requestList) {
            requestList.addLast(request);
            requestList.notify();
        }
        if (debugTracking) {
            logRequest(requestString);
        }
    }

    /**
     * Writes a listed field reflectively. Unknown names and failures are silently ignored.
     */
    private void setAccountVar (String name, String value) {
        Field f = (Field)accountVars.get(name);
        try {
            f.set(this, value);
        } catch (Exception e) {
        }
    }

    /**
     * Unresolvable names are skipped, so only real declared fields can be read or written by name.
     */
    private void setupAccountVars () {
        accountVars = new HashMap();
        ArrayList combinedList = new ArrayList(accountVarList);
        combinedList.addAll(accountConfigList);
        int size = combinedList.size();

        for (int i = 0; i < size; i++) {
            try {
                String fieldName = (String)combinedList.get(i);
                Field f = this.getClass().getDeclaredField(fieldName);
                accountVars.put(fieldName, f);
            } catch (Exception e) {
                // must have attempted to put a non-existent field into the map
            }
        }
    }

    /**
     * The sender thread loops forever. The queue must exist before it starts, because it
     * synchronizes on the queue immediately.
     */
    private void startRequestProcessor () {
        requestList = new LinkedList();
        RequestThread thread = new RequestThread(this);
        thread.start();
    }

    private String unescape (String str) {
        if (str == null) {
            return null;
        }

        try {
            return URLDecoder.decode(str, getDefaultCharSet());
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Restores defaults for variables the caller emptied, so every request carries them.
     */
    private void validateRequiredRequestVariables () {
        if (!isSet(userAgent)) {
            userAgent = getDefaultUserAgent();
        }
        if (!isSet(visitorID)) {
            visitorID = getDefaultVisitorID();
        }
        if (!isSet(charSet)) {
            charSet = getDefaultCharSet();
        }
    }

    /**
     * A value is applied when it is set, or when the "!name" marker is present. With the marker
     * and no value, the field becomes null. Names outside the two lists are ignored, and an empty
     * string alone changes nothing.
     */
    private void variableOverridesApply (Map variables) {
        for (int i = 0; i < accountVarList.size(); i++) {
            String key = (String)accountVarList.get(i);
            String value = (String)variables.get(key);
            String setKey = '!' + key;
            if (isSet(value) || isSet((String)variables.get(setKey))) {
                setAccountVar(key, value);
            }
        }
        for (int i = 0; i < accountConfigList.size(); i++) {
            String key = (String)accountConfigList.get(i);
            String value = (String)variables.get(key);
            String setKey = '!' + key;
            if (isSet(value) || isSet((String)variables.get(setKey))) {
                setAccountVar(key, value);
            }
        }
    }

    /**
     * Saves each current value under its name, or adds a "!name" marker when unset, so restoring
     * can also null it out. Keys already holding a value are left as they are.
     */
    private void variableOverridesBuild (Map variables) {
        for (int i = 0; i < accountVarList.size(); i++) {
            String key = (String)accountVarList.get(i);
            String actualValue = getAccountVar(key);
            if (isSet((String)variables.get(key))) {
                continue;
            }
            if (isSet(actualValue)) {
                variables.put(key, actualValue);
            } else {
                variables.put("!" + key, "1"); // Marks the variable as unset; any non-empty value works
            }
        }
        for (int i = 0; i < accountConfigList.size(); i++) {
            String key = (String)accountConfigList.get(i);
            String actualValue = getAccountVar(key);
            if (isSet((String)variables.get(key))) {
                continue;
            }
            if (isSet(actualValue)) {
                variables.put(key, actualValue);
            } else {
                variables.put("!" + key, "1"); // Marks the variable as unset; any non-empty value works
            }
        }
    }
}
