/*
 * Holds the app's remote configuration as a per-language singleton, parsed from a config.xml
 * document into search URLs, location types, data types, links, tracking calls, share templates,
 * ad settings and weather map layers. getInstance builds the provider from the saved copy of
 * config.xml or the bundled asset, and rebuilds it whenever the language changes or the current
 * one is not usable. refresh runs at most once per refresh interval. It reads the latest remote
 * version, and when that version is newer it downloads the full config, parses it into a new
 * provider and swaps it in. It then writes the raw bytes to the saved config.xml so later starts
 * load them. Last-check times and the config version are kept in SharedPreferences.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class DataProvider {
    /**
     * Shared singleton, replaced by getInstance when it is null, built for another language or not
     * usable, and by refresh after a newer config parses successfully.
     */
    private static DataProvider instance = null;
    
    private String application = null;
    /**
     * Config version from the Config element's version attribute; isNewerVersion compares remote
     * versions against it and isUsable requires it to be set.
     */
    private Integer version = null;
    private Integer refreshSec;	// Refresh interval for weather profile in seconds (unset or 0 uses one day)

    /**
     * Both URLs come from ConfigFile elements: latestConfigUrl (name "latest") is probed for the
     * current version, configUrl (name "config") is downloaded when that version is newer.
     */
    private String latestConfigUrl = null;
    private String configUrl = null;
    
    private Integer maxCount;
    private Integer minInputCount;
    
    private Integer gpsAccuracy;
    private Integer gpsDistanceFilterM;
    
    /**
     * One entry per Search element in document order; findSearchValue returns the first whose name
     * matches case-insensitively.
     */
    public ArrayList searches = new ArrayList();
    private String cityType;
    private String airportsType;
    private String schoolsType;
    private String parksType;
    private String golfType;
    private String skiType;
    private String postalCodeType;
    private String gridIndexType;
    
    private String dataUrl;

    /**
     * The lists below keep only entries whose lang attribute is absent or matches langCode,
     * filtered while parsing.
     */
    private ArrayList dataTypes = new ArrayList();
    private ArrayList links = new ArrayList();
    private ArrayList trackCalls = new ArrayList();
    private ArrayList shareTypes = new ArrayList();
    
    private RssEntry googleAds;
    private CityRecord adOpsPlacement;
    
    private LocationEntry dashIconDefault;
    
    // Weather maps configuration
    private Integer cacheSize;
    private Double cacheShrinkFactor;
    private Integer cacheMode;
    private String mapBaseTileValue;
    private String imageFormat;
    private Integer minZoom;
    private Integer maxZoom;
    private Integer defaultZoom;
    private String mapLayerCoverage;
    /**
     * Completed layers are added when a MapLayer end tag is reached, so each entry carries the
     * attributes of the source, tile and display children nested in it.
     */
    private ArrayList mapLayers = new ArrayList();
    
    /**
     * Language selector compared against lang attributes: "FR" maps to 0 and any other value to 1.
     * The find methods also treat -1 as matching every entry.
     */
    private int langCode;
    
    /**
     * When true, parse also stores the Config version in the profile preferences as soon as it
     * reads it.
     */
    private boolean saveVersion = false;
    
    /**
     * Only getInstance and refresh create providers, each followed by parse on a config stream.
     */
    private DataProvider(int langCode) {
        this.langCode = langCode;
    }
    
    // Timestamp parameter names
    private static final String 	TS_STORY_WEATHER = "awTimestamp";
    private static final String 	TS_STORY_SEVERE_WEATHER = "swTimestamp";
    private static final String 	TS_STORY_TOP = "topStoryTimestamp";

    /**
     * Returns the cached provider while it matches langCode and is usable. Otherwise it builds a
     * new one from the local config stream. A failed or incomplete parse still leaves the new
     * provider cached, and because it is not usable the next call tries again. If neither the
     * saved file nor the asset opens, the provider stays empty and unusable.
     */
    public static DataProvider getInstance(int langCode, Context ctx) {
        // Any one of the three conditions forces a rebuild, so switching language from 0 to 1
        // discards the old provider even if it was fully loaded.
        if(instance == null || instance.langCode != langCode || !instance.isUsable()) {
            DataProvider prov = new DataProvider(langCode);
            // The new provider is published before parsing, so a parse failure leaves a partially
            // filled instance behind rather than the previous one.
            instance = prov;
            
            Context appCtx = ctx.getApplicationContext();

            // Uses the application context so the file and asset lookup does not depend on the
            // caller's lifecycle.
            InputStream localConfig = DataProvider.openConfigStream(appCtx);
            if (localConfig != null) {
                prov.parse(localConfig, appCtx);
            }
        }
            
        return instance;
    }
    
    /**
     * Dropping the singleton makes the next getInstance reload from config.xml, whatever the
     * language.
     */
    public static void reset() {
    	instance = null;
    }
    
    /**
     * Zeroes the three story timestamps on the given editor without committing; the caller must
     * commit, as refresh does right after. A null editor does nothing.
     */
    public static void clearTimestamps(SharedPreferences.Editor edit) {
        if (edit != null) {	    
	        edit.putLong(TS_STORY_WEATHER, 0);
	        edit.putLong(TS_STORY_SEVERE_WEATHER, 0);
	        edit.putLong(TS_STORY_TOP, 0);
        }
    }

    /*
     * Returns true if this remote configuration contains a version of this
     * application with a newer version than the one in our local configuration.
     * Does not change anything.
     */    
    private boolean isNewerVersion(InputStream remoteConfig) {
        try {
            // The version only counts if the name attribute appears before the value attribute on
            // the same Application tag and equals this provider's application name,
            // case-insensitively. With application null no match occurs and the method returns
            // false.
            String appToCheck = "";
            int verToCheck = -1;
            
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(remoteConfig, null);
            int eventType = xpp.getEventType();
            
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("Application")) {
                    // Parse application attributes.
                    int len = xpp.getAttributeCount();
                    for(int j=0; j<len; j++) {
                        String att = xpp.getAttributeName(j);
                        // appToCheck carries over between Application tags, so a later tag that
                        // only has a value attribute is judged by the previous tag's name.
                        if (att.equalsIgnoreCase("name"))
                            appToCheck = xpp.getAttributeValue(j);
                        else if (att.equalsIgnoreCase("value") && appToCheck.equalsIgnoreCase(application)) {
                            verToCheck = Integer.valueOf(xpp.getAttributeValue(j));
                        }
                    }
                }
                eventType = xpp.next(); 
            }
            
            // The remote stream is consumed and closed here, so a caller cannot reuse it after the
            // check.
            remoteConfig.close();
            // Only a strictly greater version counts. A remote version of 12 against a local 12
            // returns false, and no matching Application tag leaves verToCheck at -1, which also
            // returns false.
            if (verToCheck != -1 && verToCheck > this.version)
                return true;
        } catch(Exception e) {
            // Any parse or number error closes the stream and reports no newer version, so refresh
            // treats it like an unchanged config.
            try {
                remoteConfig.close();
            } catch(Exception closeError) { }
        }
        return false;
    }

    /**
     * Walks the XML pull events once and fills fields and lists from the attributes of known start
     * tags; unknown tags are skipped. It returns false for a null stream or any exception, such as
     * a malformed number, and leaves the fields read before the error in place. The stream is
     * always closed.
     */
    private boolean parse(InputStream configXml, Context ctx) {
        // Locks the instance while it is filled, so other code synchronizing on the provider does
        // not see a half-parsed state.
        synchronized(this) {
            // Make sure we return a boolean
            try {
                // Can't do anything with a null
                // stream
                if(configXml == null) {
                    return false;
                }

                // Parse the provided XML and
                // fill in our class members
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(configXml, null);
                    int eventType = xpp.getEventType();
                    
                    // Parent cursors for nested elements: TrackParam attaches to trackCall, and
                    // MapLayerSource, MapLayerTile and MapLayerDisplay fill layer until the
                    // MapLayer end tag.
                    WarningHolder position = null;
                    WarningAreaRecord trackCall = null;
                    ExtendedWarningRecord layer = null;
                    
                    while(eventType != XmlPullParser.END_DOCUMENT) {
                        // Start of tag
                        if(eventType == XmlPullParser.START_TAG) {
                            String elmName = xpp.getName();

                            // DataType attributes go into AlertFields fields. refreshSec and
                            // expireSec are parsed as integers, and lang is mapped to 0 or 1 and
                            // stored in priority.
                            if(elmName.equalsIgnoreCase("DataType")) {
                                AlertFields data = new AlertFields(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        data.title = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("layer")) {
                                        data.body = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        data.url = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("refreshSec")) {
                                        data.startTime = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("expireSec")) {
                                        data.endTime = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("lang")) {
                                        int dlang;
                                        // Same mapping used for every lang attribute in this
                                        // method: exactly "FR" in any case gives 0, anything else,
                                        // such as "EN", gives 1.
                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
                                            dlang = 0;
                                        else
                                            dlang = 1;
                                        data.priority = Integer.valueOf(dlang);
                                    }
                                }
                                // An entry with no lang attribute is kept for every language,
                                // while one tagged "FR" is kept only when langCode is 0.
                                if(data.priority == null || data.priority.intValue() == langCode) {
                                    dataTypes.add(data);
                                }
                            }

                            // Search entries are kept regardless of language, and duplicates are
                            // appended rather than replaced.
                            if(elmName.equalsIgnoreCase("Search")) {
                                SiteEntry se = new SiteEntry(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        se.name = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        se.link = xpp.getAttributeValue(j);
                                    }
                                }
                                searches.add(se);
                            }

                            // The value attribute is stored only if the name attribute came first;
                            // a name outside the eight known types is ignored. A repeated name
                            // overwrites the earlier value.
                            if(elmName.equalsIgnoreCase("LocationType")) {
                                String name = null;
                                String attValue;
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        name = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        attValue = xpp.getAttributeValue(j);
                                        // Written as literal.equalsIgnoreCase(name) so a value
                                        // seen before any name, where name is still null, matches
                                        // nothing instead of throwing.
                                        if("city".equalsIgnoreCase(name)) {
                                            cityType = attValue;
                                        } else if("airports".equalsIgnoreCase(name)) {
                                            airportsType = attValue;
                                        } else if("schools".equalsIgnoreCase(name)) {
                                            schoolsType = attValue;
                                        } else if("parks".equalsIgnoreCase(name)) {
                                            parksType = attValue;
                                        } else if("golf".equalsIgnoreCase(name)) {
                                            golfType = attValue;
                                        } else if("ski".equalsIgnoreCase(name)) {
                                            skiType = attValue;
                                        } else if("postalCode".equalsIgnoreCase(name)) {
                                            postalCodeType = attValue;     
                                        } else if("gridIndex".equalsIgnoreCase(name)) {
                                            gridIndexType = attValue;          
                                        }
                                    }
                                }
                            }

                            // Each TrackCall becomes the current trackCall for TrackParam elements
                            // that follow. Its refreshSec and maxValueLength are parsed as
                            // integers into order and level.
                            if(elmName.equalsIgnoreCase("TrackCall")) {
                                trackCall = new WarningAreaRecord(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        trackCall.title = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("host")) {
                                        trackCall.link = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("reportSuite")) {
                                        trackCall.description = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("method")) {
                                        trackCall.category = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        trackCall.code = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("refreshSec")) {
                                        trackCall.order = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("maxValueLength")) {
                                        trackCall.level = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                                trackCalls.add(trackCall);
                            }

                            // Link entries store the mapped language in order, and findLink later
                            // matches on name plus that value.
                            if(elmName.equalsIgnoreCase("Link")) {
                                ForecastEntry l = new ForecastEntry(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        l.name = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("lang")) {
                                        int llang;
                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
                                            llang = 0;
                                        else
                                            llang = 1;
                                        l.order = Integer.valueOf(llang);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        l.link = xpp.getAttributeValue(j);
                                    }
                                }
                                if(l.order == null || l.order.intValue() == langCode) {
                                    links.add(l);
                                }
                            }
                            
                            // TrackParam attributes fill a new holder. The order attribute is
                            // parsed as an integer into level.
                            if(elmName.equalsIgnoreCase("TrackParam")) {
                                position = new WarningHolder(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        position.title = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        position.link = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("dataName")) {
                                        position.details.label = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("dataValue")) {
                                        position.details.value = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("order")) {
                                        position.level = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                                // trackCall is never cleared, so each TrackParam joins the most
                                // recent preceding TrackCall, and one that appears before any
                                // TrackCall is dropped.
                                if(trackCall != null) {
                                    trackCall.items.add(position);
                                }
                            }

                            // Sets the application name that isNewerVersion looks for in a remote
                            // config and that isUsable requires.
                            if(elmName.equalsIgnoreCase("WeatherEyeConfig")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("application")) {
                                        application = xpp.getAttributeValue(j);
                                    }
                                }
                            }

                            // Supplies version and refreshSec, both needed by refresh: version for
                            // the newer-version check and refreshSec for the expiry interval.
                            if(elmName.equalsIgnoreCase("Config")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("version")) {
                                        version = Integer.valueOf(xpp.getAttributeValue(j));
                                        // Commits immediately, inside the attribute loop, so the
                                        // stored version changes even if a later error makes parse
                                        // return false.
                                        if (saveVersion) {
                                            SharedPreferences thisApp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.profile_pref), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = thisApp.edit();
                                            edit.putString("profileConfigVersion", String.valueOf(version));
                                            edit.commit();
                                        }
                                    } else if(att.equalsIgnoreCase("refreshSec")) {
                                        refreshSec = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                            }

                            // Same name-before-value rule as LocationType; only the names "latest"
                            // and "config" set a URL.
                            if(elmName.equalsIgnoreCase("ConfigFile")) {
                                String name = null;
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        name = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        if("latest".equalsIgnoreCase(name)) {
                                            this.latestConfigUrl = xpp.getAttributeValue(j);
                                        } else if("config".equalsIgnoreCase(name)) {
                                            this.configUrl = xpp.getAttributeValue(j);
                                        }
                                    }
                                }
                            }

                            // Location search limits and GPS settings, each parsed as an integer;
                            // a missing attribute leaves the field null.
                            if(elmName.equalsIgnoreCase("LocationSearch")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("maxCount")) {
                                        this.maxCount = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("minInputCount")) {
                                        this.minInputCount = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("gpsAccuracy")) {
                                        this.gpsAccuracy = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("gpsDistanceFilterM")) {
                                        this.gpsDistanceFilterM = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                            }

                            // The last Data element with a url attribute wins.
                            if(elmName.equalsIgnoreCase("Data")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("url")) {
                                        this.dataUrl = xpp.getAttributeValue(j);
                                    }
                                }
                            }

                            // Share templates store the mapped language in level, the subject in
                            // description and the body in category. findShareType filters on the
                            // level value.
                            if(elmName.equalsIgnoreCase("ShareType")) {
                                AlertRecord share = new AlertRecord(this);
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        share.title = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("lang")) {
                                        int llang;
                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
                                            llang = 0;
                                        else
                                            llang = 1;
                                        share.level = Integer.valueOf(llang);
                                    } else if(att.equalsIgnoreCase("value")) {
                                        share.link = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("subject")) {
                                        share.description = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("body")) {
                                        share.category = xpp.getAttributeValue(j);
                                    }
                                }
                                if(share.level == null || share.level.intValue() == langCode) {
                                    shareTypes.add(share);
                                }
                            }

                            // Keeps one placement. The last AdOpsPlacement whose language matches,
                            // or which has no lang, replaces any earlier one.
                            if(elmName.equalsIgnoreCase("AdOpsPlacement")) {
                                String value = null;
                                Integer lang = null;
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("value")) {
                                        value = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("lang")) {
                                        int llang;
                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
                                            llang = 0;
                                        else
                                            llang = 1;
                                        lang = Integer.valueOf(llang);
                                    } 
                                }
                                if(lang == null || lang.intValue() == langCode) {
                                    // The language passed along may be null when the element had
                                    // no lang attribute.
                                    adOpsPlacement = new CityRecord(this, value, lang);
                                }
                            }
                            
                            // Like AdOpsPlacement, the last matching element wins.
                            if(elmName.equalsIgnoreCase("DashIconDefaultUrl")) {
                                String value = null;
                                String textValue = null;
                                Integer lang = null;
                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("value")) {
                                        value = xpp.getAttributeValue(j);
                                    } 
                                    // This check is separate from the value check above, so an
                                    // attribute can be tested against value and then against
                                    // textValue or lang in the same pass.
                                    if(att.equalsIgnoreCase("textValue")) {
                                    	textValue = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("lang")) {
                                        int llang;
                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
                                            llang = 0;
                                        else
                                            llang = 1;
                                        lang = Integer.valueOf(llang);
                                    } 
                                }
                                if(lang == null || lang.intValue() == langCode) {
                                    dashIconDefault = new LocationEntry(this, value, textValue, lang);
                                }
                            }
                            
                            // Takes no lang filter. Every GoogleAds element builds a new entry,
                            // and the last one replaces earlier ones, with missing attributes
                            // passed as null.
                            if(elmName.equalsIgnoreCase("GoogleAds")) {
                                String admobs = null;
                                String account = null;
                                String dashiconUrl = null;
                                String dashiconUrlParams = null;
                                String skinUrl = null;
                                String skinUrlParams = null;
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("admobs")) {
                                        admobs = xpp.getAttributeValue(j);
                                    }
                                    else if(att.equalsIgnoreCase("account")) {
                                        account = xpp.getAttributeValue(j);
                                    }
                                    else if(att.equalsIgnoreCase("dashiconurl")) {
                                        dashiconUrl = xpp.getAttributeValue(j);
                                    }
                                    else if(att.equalsIgnoreCase("dashiconurlparams")) {
                                        dashiconUrlParams = xpp.getAttributeValue(j);
                                    }
                                    else if(att.equalsIgnoreCase("skinurl")) {
                                        skinUrl = xpp.getAttributeValue(j);
                                    }
                                    else if(att.equalsIgnoreCase("skinurlparams")) {
                                        skinUrlParams = xpp.getAttributeValue(j);
                                    }
                                }
                                // The constructor receives account first and admobs last, unlike
                                // the attribute order checked above.
                                googleAds = new RssEntry(this, account, dashiconUrl, dashiconUrlParams, skinUrl, skinUrlParams, admobs);
                            }

                            // Map tile cache settings. cacheShrinkFactor is parsed as a Double, so
                            // a value such as "0.75" is accepted there but would fail for the
                            // Integer fields.
                            if(elmName.equalsIgnoreCase("Maps")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("cacheSize")) {
                                        this.cacheSize = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("cacheShrinkFactor")) {
                                        this.cacheShrinkFactor = Double.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("cacheMode")) {
                                        this.cacheMode = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                            }
                            
                            // Base tile settings shared by all layers; per-layer zoom limits come
                            // from MapLayerTile.
                            if(elmName.equalsIgnoreCase("MapBaseTile")) {
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("value")) {
                                        this.mapBaseTileValue = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("imageFormat")) {
                                        this.imageFormat = xpp.getAttributeValue(j);
                                    } else if(att.equalsIgnoreCase("minZoom")) {
                                        this.minZoom = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("maxZoom")) {
                                        this.maxZoom = Integer.valueOf(xpp.getAttributeValue(j));
                                    } else if(att.equalsIgnoreCase("defaultZoom")) {
                                        this.defaultZoom = Integer.valueOf(xpp.getAttributeValue(j));
                                    }
                                }
                            }
                            
                            // Only the value attribute is read.
                            if(elmName.equalsIgnoreCase("MapLayerCoverage")) {
                            	int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("value")) {
                                        this.mapLayerCoverage = xpp.getAttributeValue(j);
                                    } 
                                }
                            }
                            
                            // Starts a new layer. It is added to mapLayers only when its end tag
                            // is reached, so a MapLayer left open at document end is never added.
                            if(elmName.equalsIgnoreCase("MapLayer")) {
                                layer = new ExtendedWarningRecord(this);
                                                                
                                int len = xpp.getAttributeCount();
                                for(int j=0; j<len; j++) {
                                    String att = xpp.getAttributeName(j);
                                    if(att.equalsIgnoreCase("name")) {
                                        layer.title = xpp.getAttributeValue(j);
                                    } 
                                }
                            }
                            
                            // Child elements of MapLayer are read only while a layer is open.
                            // Outside one, layer is null and they are ignored.
                            if(elmName.equalsIgnoreCase("MapLayerSource")) {
                            	if(layer != null) {
	                            	int len = xpp.getAttributeCount();
	                                for(int j=0; j<len; j++) {
	                                    String att = xpp.getAttributeName(j);
	                                    if(att.equalsIgnoreCase("value")) {
	                                        layer.link = xpp.getAttributeValue(j);
	                                    } else if(att.equalsIgnoreCase("expireSec")) {
	                                        layer.level = Integer.valueOf(xpp.getAttributeValue(j));
	                                    } else if(att.equalsIgnoreCase("displayData")) {
	                                        layer.status = xpp.getAttributeValue(j);
	                                    }
	                                }
                            	}
                            } else if (elmName.equalsIgnoreCase("MapLayerTile")) {
                            	// Tile attributes are mapped onto fields with different names:
                            	// alpha into score (as a Double), frameSec into order, and minZoom
                            	// and maxZoom into startHour and endHour.
                            	if(layer != null) {
	                            	int len = xpp.getAttributeCount();
	                                for(int j=0; j<len; j++) {
	                                    String att = xpp.getAttributeName(j);
	                                    if(att.equalsIgnoreCase("value")) {
	                                        layer.code = xpp.getAttributeValue(j);
	                                    } else if(att.equalsIgnoreCase("imageFormat")) {
	                                        layer.category = xpp.getAttributeValue(j);
	                                    } else if(att.equalsIgnoreCase("alpha")) {
	                                    	layer.score = Double.valueOf(xpp.getAttributeValue(j));
	                                    } else if(att.equalsIgnoreCase("frameSec")) {
	                                    	layer.order = Integer.valueOf(xpp.getAttributeValue(j));
	                                    } else if(att.equalsIgnoreCase("minZoom")) {
	                                    	layer.startHour = Integer.valueOf(xpp.getAttributeValue(j));
	                                    } else if(att.equalsIgnoreCase("maxZoom")) {
	                                    	layer.endHour = Integer.valueOf(xpp.getAttributeValue(j));
	                                    }
	                                }
                            	}
                            } else if(elmName.equalsIgnoreCase("MapLayerDisplay")) {
                            	// Legend text, name and image URL are copied into the layer only
                            	// for the display whose language matches. A later matching display
                            	// overwrites an earlier one.
                            	if(layer != null) {
	                            	String legendValue = null;
	                            	String legendName = null;
	                            	String legendImageUrl = null;
	                            	// Starts at -1, so a MapLayerDisplay without a lang attribute
	                            	// is applied only when langCode is -1.
	                            	int legendLang = -1;
	                            	
	                            	int len = xpp.getAttributeCount();
	                                for(int j=0; j<len; j++) {
	                                    String att = xpp.getAttributeName(j);
	                                    if(att.equalsIgnoreCase("lang")) {
	                                    	int llang;
	                                        if(xpp.getAttributeValue(j).equalsIgnoreCase("FR"))
	                                            llang = 0;
	                                        else
	                                            llang = 1;
	                                    	legendLang = llang;
	                                    } else if(att.equalsIgnoreCase("name")) {
	                                        legendName = xpp.getAttributeValue(j);
	                                    } else if(att.equalsIgnoreCase("value")) {
	                                        legendValue = xpp.getAttributeValue(j);
	                                    } else if(att.equalsIgnoreCase("legendImageURL")) {
	                                        legendImageUrl = xpp.getAttributeValue(j);
	                                    }
	                                }
	                                // With langCode 1, a display tagged "FR" (mapped to 0) is
	                                // skipped, while one tagged "EN" (mapped to 1) sets message,
	                                // region and description.
	                                if(legendLang == langCode) {
	                                	layer.message = legendValue;
	                                	layer.region = legendName;
	                                	layer.description = legendImageUrl;
	                                }
                            	}
                            }
                        } // Start of tag end
                        else {
                        	// Tag end
                        	if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("MapLayer")) {
                        		// Closes the current layer; any later child elements are ignored
                        		// until the next MapLayer start tag.
                        		mapLayers.add(layer);
                        		layer = null;
                        	}
                        }

                        // next() advances to the following event. Attribute values are read only
                        // on start tags, so text content in the document is never used.
                        eventType = xpp.next(); 
                    } // While not document end
                } 
                // Always close the stream, ignoring
                // errors while closing it
                finally {
                    try {
                        // The stream is closed on both success and failure, so callers never close
                        // it themselves.
                        configXml.close();
                    }
                    catch(Exception e) {}
                }
            } 
            // Caught an exception during parsing
            catch(Exception e) {
                // Returning false here does not roll back fields or list entries already set,
                // which is why callers also check isUsable.
                return false;
            }
        }

        // Reached only after END_DOCUMENT, once every element has been applied.
        return true;
    }
    
    /**
     * Prefers the config.xml that refresh writes into app-private storage and falls back to the
     * asset of the same name. It returns null when neither opens, which getInstance treats as
     * nothing to parse.
     */
    private static InputStream openConfigStream(Context ctx) {
        InputStream configStream = null;
        try {
            // openFileInput throws when no saved copy exists yet, as on a first run, which leads
            // to the asset fallback below.
            configStream = ctx.openFileInput("config.xml");
        }
        catch(FileNotFoundException fne) { }
        if (configStream == null) {
            try {
                // Any error opening the asset is swallowed, so the result may be null.
                configStream = ctx.getAssets().open("config.xml");
            }
            catch(Exception e) {}
        }
        return configStream;
    }
    
    /**
     * A provider counts as usable only with an application name, a version, both config URLs and
     * at least one DataType kept for its language; other sections may be missing.
     */
    private boolean isUsable() {
        if(application != null && version != null && latestConfigUrl != null
                && configUrl != null && dataTypes.size() > 0)
            return true;
        
        return false;
    }
    
    /**
     * Opens the "latest" URL as a stream for isNewerVersion. It returns null when the URL is unset
     * or the fetch throws, which refresh treats as a failed check.
     */
    private InputStream fetchRemoteConfig() {
        if(this.latestConfigUrl == null) {
            return null;
        }
        
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            return WeatherUtils.fetchStream(latestConfigUrl, httpClient);
        } catch (Exception e) {
        }
        
        return null;
    }
    
    /**
     * Returns the first DataType whose name matches case-insensitively and whose language fits, or
     * null if none does.
     */
    public final AlertFields findDataType(String dataType) {
        int l = dataTypes != null ? dataTypes.size() : 0;
        for(int i=0; i<l; i++) {
            AlertFields d = (AlertFields)dataTypes.get(i);
            // Language passes when langCode is -1, the entry has no lang, or the values are equal.
            // Since parse already filtered by langCode, only the name usually decides.
            if(d.title.equalsIgnoreCase(dataType)
               && (langCode == -1 || d.priority == null || langCode == d.priority.intValue())) {
                return d;
            }
        }
        
        return null;
    }
    
    /**
     * Checks for configuration changes and if we have new versions
     * of anything downloads those
     */
    public final void refresh(Context ctx) {
        // Runs only when the last check has expired, and every outcome below stamps
        // tsWeatherProfile so the next attempt waits. Any exception is swallowed and leaves the
        // current provider in place.
        try {
            SharedPreferences thisApp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.profile_pref), Context.MODE_PRIVATE);
            long timestamp = thisApp.getLong("tsWeatherProfile", 0);
        
            // Defaults to one day, 86,400,000 ms. A refreshSec of 3600 gives 3,600,000 ms, and a
            // value of 0 or below keeps the default.
            long refreshInterval = 60 * 60 * 24 * 1000L;
            if (this.refreshSec != null && this.refreshSec > 0)
                refreshInterval = 1000L * this.refreshSec;
            
            // Not Expired
            if(!WeatherUtils.isExpired(timestamp, refreshInterval))
                return;
            
            // One editor is shared by every branch; each branch commits before returning.
            SharedPreferences.Editor edit = thisApp.edit();
            
            long now = System.currentTimeMillis();
            
            // Check the latest version
            InputStream latestConfig = fetchRemoteConfig();
            // A null stream means the probe failed, not that the config is unchanged, so the check
            // is retried soon rather than after a full interval.
            if(latestConfig == null) {
            	// Push refresh time forward by five minutes
                if (timestamp != 0) {
                    // max(timestamp, now - interval) keeps a very old stamp from lagging. With a
                    // one-day interval and a stamp two days old, the stored value becomes now -
                    // 86,400,000 + 300,000.
                    edit.putLong("tsWeatherProfile", Math.max(timestamp, now - refreshInterval)+60*5*1000);
                }
                else {
                    // With no earlier stamp, the same formula uses now - interval as the base.
                    edit.putLong("tsWeatherProfile", 60*5*1000 + (now - refreshInterval));
                }
                edit.commit();
                return;
            }
            
            // An unchanged or older remote version counts as a completed check, and the full
            // config is not downloaded.
            if(!isNewerVersion(latestConfig)) {
                edit.putLong("tsWeatherProfile", now);
                edit.commit();
                return;
            }
            
            // Fetch latest version
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Falls back to a URL from app resources when the current config had no "config"
            // ConfigFile entry.
            String configUrl = this.configUrl;
            if (configUrl == null && ctx != null)
                configUrl = ctx.getResources().getString(R.string.profile_url);
            
            // The whole file is read into memory so the same bytes can be parsed and then saved
            // unchanged.
            byte[] raw = WeatherUtils.fetchBytes(configUrl, httpClient);
            if(raw == null) {
                edit.putLong("tsWeatherProfile", now);
                edit.commit();
                return;
            }
            
            // Parsing into a separate provider keeps the current instance untouched if the
            // download is broken or incomplete.
            DataProvider prov = new DataProvider(langCode);
            boolean parsed = prov.parse(new ByteArrayInputStream(raw), ctx);
            // A parse failure or an incomplete config waits a full interval before the next try,
            // just like an unchanged version.
            if(!parsed || !prov.isUsable()) {
                edit.putLong("tsWeatherProfile", now);
                edit.commit();
                return;
            }
            
            // Update shared preferences
            DataProvider.clearTimestamps(edit);  // clear story timestamps
            // Story timestamps are zeroed and the new version stored in one commit, before the
            // singleton is replaced.
            edit.putString("profileConfigVersion", String.valueOf(prov.version));
            edit.commit();
            
            // Make the newly parsed data provider
            // available to the application
            instance = prov;
            
            // Saving happens after the swap, so a write failure only logs. The new provider stays
            // in use for this process, but a later getInstance rebuild reads the older saved file
            // or the asset.
            try {
                // MODE_PRIVATE replaces any existing config.xml, and openConfigStream reads this
                // file first.
                DataOutputStream file = new DataOutputStream(ctx.openFileOutput("config.xml", Context.MODE_PRIVATE));
                try {
                    file.write(raw);
                    file.flush();
                }
                finally {
                    file.close();
                }
            }
            catch(Exception writeError) {
                try {
                    Log.e("WeatherEyeProfile", "Unable to save new configuration file");
                }
                catch(Exception logError) { }
            }
            
            // Stamped only after a successful swap, so an exception earlier in this path leaves
            // the old stamp and the check runs again on the next call.
            edit.putLong("tsWeatherProfile", now);
            edit.commit();
        }
        catch(Exception e) { }
    }
    
    /**
     * Looks up a Link by case-insensitive name, applying the same language test as findDataType to
     * order; the first match wins and null means none matched.
     */
    public final ForecastEntry findLink(String name) {
        int l = links != null ? links.size() : 0;
        for(int i=0; i<l; i++) {
            ForecastEntry n = (ForecastEntry)links.get(i);
            if(n.name.equalsIgnoreCase(name)
               && (langCode == -1 || n.order == null || 
                 langCode == n.order.intValue()))
                return n;
        }
        
        return null;
    }
    
    public final String getCityType() {
        return cityType;
    }
    
    /**
     * Same lookup rule for share templates, using level as the language; the first match wins.
     */
    public final AlertRecord findShareType(String type) {
        int l = (shareTypes != null ? shareTypes.size() : 0);
        for(int i=0; i<l; i++) {
            AlertRecord n = (AlertRecord)shareTypes.get(i);
            if(n.title.equalsIgnoreCase(type) 
               && (langCode == -1 || n.level == null || 
                 langCode == n.level.intValue())) {
                return n;
            }
        }
        
        return null;
    }
    
    public final String getAirportsType() {
        return airportsType;
    }
    
    /**
     * Matches TrackCall names case-insensitively with no language filter; duplicates resolve to
     * the earliest entry.
     */
    public final WarningAreaRecord findTrackCall(String name) {
        WarningAreaRecord result = null;
        int l = this.trackCalls.size();
        for(int i=0; i<l; i++) {
            result = (WarningAreaRecord)trackCalls.get(i);
            if(result.title.equalsIgnoreCase(name)) {
                return result;
            }
        }
        
        return null;
    }
    
    /*
     * Retrieves the value for a given search name
     */ 
    public final String findSearchValue(String name) {
        int l = searches != null ? searches.size() : 0;
        for(int i = 0; i < l; i++) {
            SiteEntry se = (SiteEntry)searches.get(i);
            if(se.name.equalsIgnoreCase(name)) {
                return se.link;
            }
        }
        
        return null;
    }
    
    public final String getSchoolsType() {
        return schoolsType;
    }

    public final String getParksType() {
        return parksType;
    }

    public final String getGolfType() {
        return golfType;
    }
    
    public final String getSkiType() {
        return skiType;
    }
    
    public final String getPostalCodeType() {
        return postalCodeType;
    }

    public final String getGridIndexType() {
        return gridIndexType;
    }

    /**
     * Null until a Data element with a url attribute has been parsed.
     */
    public final String getDataUrl() {
        return dataUrl;
    }
    
    public final RssEntry getGoogleAds() {
        return googleAds;
    }
    
    public final CityRecord getAdOpsPlacement() {
        return adOpsPlacement;
    }

    public final LocationEntry getDashIconDefault() {
        return dashIconDefault;
    }

    /**
     * The map getters return the values from the most recent parse and may be null if the config
     * lacked the matching attributes.
     */
    public final String getMapBaseTileValue() {
		return mapBaseTileValue;
	}

	public final Integer getMinZoom() {
		return minZoom;
	}

	public final Integer getMaxZoom() {
		return maxZoom;
	}

	public final Integer getDefaultZoom() {
		return defaultZoom;
	}

	public final Integer getCacheSize() {
		return cacheSize;
	}

	public final Double getCacheShrinkFactor() {
		return cacheShrinkFactor;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller affect what later callers see.
	 */
	public final ArrayList getMapLayers() {
		return mapLayers;
	}

	public final String getMapLayerCoverage() {
		return mapLayerCoverage;
	}


}
