/*
 * Registers or synchronizes a per-device profile with a remote service in the background, using
 * request descriptions looked up by name from a DataProvider. doInBackground loads the provider
 * and the manual cities, then waits until the interval from the "uupSyncFields" description has
 * passed since the last success. Once it has, it either creates and stores a random id and sends
 * an add request, or fetches field definitions for the stored id. Fetched definitions drive a sync
 * request for changed values, then a delete request for fields without a value. onPostExecute
 * records the success time in shared preferences so the next run waits out the interval again.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Raw AsyncTask: doInBackground returns a boxed Boolean as Object, and onPostExecute casts it
 * back.
 */
public final class ConfigUpdateTask extends AsyncTask {
    
    private Context context;
    private SharedPreferences prefs;
    /**
     * Set in doInBackground; every lookup null-checks it, so a lookup made before then finds no
     * description and the caller returns false.
     */
    private DataProvider profileSource;
    /**
     * Manual cities loaded in doInBackground; city placeholder items pick an entry from this array
     * by their level.
     */
    private City[] cities;
    
    public ConfigUpdateTask(Context context) {
        this.context = context;
        // The same preferences file holds both the stored id and the last-update timestamp read
        // and written by doInBackground and onPostExecute.
        this.prefs = context.getSharedPreferences(context.getResources().getString(
                R.string.PREFERENCES_FILE_KEY), Context.MODE_PRIVATE);
    }
    
    /**
     * Token that buildQuery and buildSyncUrl replace with the device id before any other
     * placeholder check.
     */
    public static String getValuePlaceholder() {
        return "{111}";
    }
    
    /**
     * Maps each city placeholder token to the City property that resolvePlaceholder returns for
     * it; placeholderKeys is a copy of the key set used for membership tests.
     */
    private static final HashMap placeholderTypes = new HashMap();
    static {
        placeholderTypes.put("{54}", LocationKind.City);
        placeholderTypes.put("{68}", LocationKind.Code);
        placeholderTypes.put("{69}", LocationKind.PostalCode);
    }
    private static final Set placeholderKeys = new HashSet(Arrays.asList(placeholderTypes.keySet().toArray()));
    
    /**
     * Builds a request URL from a description: the link and description text form the base, and
     * each item appends parameters. No "?" is inserted, so the first parameter is joined straight
     * onto the base, and later ones are joined with "&". Items whose value resolves to null or
     * empty are skipped.
     */
    private String buildQuery(WarningAreaRecord doc, String uid) {
        String query = ((doc.link != null) ? doc.link : "") + ((doc.description != null) ? doc.description : "");
        
        int fieldCount = 0;
        boolean hasParams = false;
        
        int itemCount = doc.items.size();
        // The description's level caps the length of content values; with no level, MIN_VALUE
        // makes the pars >= 0 test fail, so nothing is truncated.
        int pars = (doc.level != null) ? doc.level : Integer.MIN_VALUE;
        for (int i = 0; i < itemCount; i++) {
            WarningHolder e = (WarningHolder)doc.items.get(i);
            if (e != null) {
                // Items without content add a plain key=value pair, with the title as the name and
                // the link as the raw value or placeholder.
                if (!e.hasContent()) {
                    String key = e.title;
                    String value = e.link;
                    
                    if (key != null && value != null) {
                        // The id token is checked first, then city tokens, then any other braced
                        // token, which goes to TrackingParameters; a plain value is sent
                        // unchanged.
                        if (value.equals(getValuePlaceholder()))
                            value = uid;
                        else if (placeholderKeys.contains(value)) {
                            // The item's level picks the city; a missing level (-1) or one past
                            // the end yields null, so the parameter is dropped. For example, level
                            // 2 with two cities gives null.
                            int offset = (e.level != null) ? e.level : -1;
                            int offsetLimit = (cities != null) ? cities.length : 0;
                            value = (offset >= 0 && offset < offsetLimit) ? resolvePlaceholder(value, offset) : null;
                        }
                        else if (value.startsWith("{") && value.endsWith("}"))
                            value = TrackingParameters.replacePlaceholders(value, context, false);
                        
                        if (value != null && !value.equals("")) {
                            String encoded = null;
                            boolean encodeOK = true;
                            // If encoding fails, encodeOK stays false and the parameter is left
                            // out rather than sent unencoded.
                            try {
                                encoded = URLEncoder.encode(value, "UTF-8");
                            }
                            catch (UnsupportedEncodingException exc) {
                                encoded = value;
                                encodeOK = false;
                            }
                                                        
                            if (encodeOK) {
                                query += ((hasParams) ? "&" : "") + key + "=" + encoded;
                                hasParams = true;
                            }
                        }
                    }
                }
                else {
                    // Content items name a field by their link and take the value from details;
                    // each one adds a numbered fieldN/valueN pair.
                    String field = e.link;
                    String dataValue = e.details.value;
                    if (field != null && dataValue != null) {
                        String value = null;
                        if (dataValue.equals(getValuePlaceholder()))
                            value = uid;
                        else if (placeholderKeys.contains(dataValue)) {
                            int offset = (e.level != null) ? e.level : -1;
                            int offsetLimit = (cities != null) ? cities.length : 0;
                            value = (offset >= 0 && offset < offsetLimit) ? resolvePlaceholder(dataValue, offset) : null;
                        }
                        else if (dataValue.startsWith("{") && dataValue.endsWith("}"))
                            value = TrackingParameters.replacePlaceholders(dataValue, context, false);
                        else
                            value = dataValue;
                        
                        if (value != null && !value.equals("")) {
                            // Truncation happens before encoding, so the cap counts raw
                            // characters. For example, pars 5 turns "Montréal" into "Montr", which
                            // is then encoded.
                            if (pars >= 0 && value.length() > pars)
                                value = value.substring(0, pars);
                            
                            String encoded = null;
                            boolean encodeOK = true;
                            try {
                                encoded = URLEncoder.encode(value, "UTF-8");
                            }
                            catch (UnsupportedEncodingException exc) {
                                encoded = value;
                                encodeOK = false;
                            }
                            
                            if (encodeOK) {
                                // Numbering starts at 1 and only counts pairs actually appended,
                                // so two content items give
                                // field1=..&value1=..&field2=..&value2=...
                                fieldCount++;
                                String fieldName = "field?".replace("?", ((Integer)fieldCount).toString());
                                String valueName = "value?".replace("?", ((Integer)fieldCount).toString());
                                
                                query += ((hasParams)? "&" : "") + fieldName + "=" + field + "&" + valueName + "=" + encoded;
                                hasParams = true;
                            }
                        }
                    }
                }
            }
        }
        
        return query;
    }
    
    /**
     * Builds the sync or delete URL. It returns null if the description's title is neither action,
     * or if no field pair was added, and callers treat null as nothing to send. Key items are
     * handled exactly as in buildQuery; content items are compared between the device's current
     * values and the fetched definitions.
     */
    private String buildSyncUrl(WarningAreaRecord doc, String uuid, ProfileFields definitions, ProfileFields currentValues) {
        String action = (doc != null) ? doc.title : null;
        if (!"uupSyncFields".equalsIgnoreCase(action) && !"uupDeleteFields".equalsIgnoreCase(action))
            return null;
        
        String query = ((doc.link != null) ? doc.link : "") + ((doc.description != null) ? doc.description : "");
        
        int fieldCount = 0;
        boolean hasParams = false;
        
        int itemCount = doc.items.size();
        // Any title other than uupSyncFields reaching this point is uupDeleteFields, so sync false
        // means delete mode.
        boolean sync = "uupSyncFields".equalsIgnoreCase(action);
        for (int i = 0; i < itemCount; i++) {
            WarningHolder e = (WarningHolder)doc.items.get(i);
            
            if (e != null) {
                if (!e.hasContent()) {
                    String key = e.title;
                    String value = e.link;
                    
                    if (key != null && value != null) {
                        if (value.equals(getValuePlaceholder()))
                            value = uuid;
                        else if (placeholderKeys.contains(value)) {
                            int offset = (e.level != null) ? e.level : -1;
                            int offsetLimit = (cities != null) ? cities.length : 0;
                            value = (offset >= 0 && offset < offsetLimit) ? resolvePlaceholder(value, offset) : null;
                        }
                        else if (value.startsWith("{") && value.endsWith("}"))
                            value = TrackingParameters.replacePlaceholders(value, context, false);
                        
                        if (value != null && !value.equals("")) {
                            String encoded = null;
                            boolean encodeOK = true;
                            try {
                                encoded = URLEncoder.encode(value, "UTF-8");
                            }
                            catch (UnsupportedEncodingException exc) {
                                encoded = value;
                                encodeOK = false;
                            }
                                                        
                            if (encodeOK) {
                                query += ((hasParams) ? "&" : "") + key + "=" + encoded;
                                hasParams = true;
                            }
                        }
                    }
                }
                else {
                    String field = e.link;
                    // Fields with no entry in the current values are skipped in both modes.
                    ProfileField cur = currentValues.getField(field);
                    if (cur != null) {
                        String curValue = cur.getValue();
                        ProfileField def = definitions.getField(field);
                        
                        boolean useField = false;
                        // Sync mode sends a field that has a current value unless a definition
                        // exists and matches it. For example, with definition city=A, current A is
                        // skipped while current B is sent as fieldN=city&valueN=B. Delete mode
                        // sends fields that have no current value but do have a definition.
                        if (sync) {
                            if (curValue != null) {
                                useField = (def != null && cur.matchesValue(def)) ? false : true;
                                try {
                                    curValue = URLEncoder.encode(curValue, "UTF-8");
                                }
                                catch (UnsupportedEncodingException exc) {
                                    // An encoding failure drops the field instead of sending the
                                    // raw value.
                                    useField = false;
                                }
                            }
                        }
                        else
                            useField = (curValue == null && def != null);
                        
                        if (useField) {
                            fieldCount++;
                            String fieldName = "field?".replace("?", ((Integer)fieldCount).toString());
                            String valueName = "value?".replace("?", ((Integer)fieldCount).toString());
                            
                            // In delete mode only fieldN is sent, with no value part.
                            query += ((hasParams)? "&" : "") + fieldName + "=" + field + (sync ? ("&" + valueName + "=" + curValue) : "");
                            hasParams = true;
                        }
                    }
                }
            }
        }
        
        // fieldCount ignores plain key parameters, so a URL holding only those still returns null
        // and no request is made.
        return (fieldCount > 0) ? query : null;
    }
    
    /**
     * Sends a PUT built from the "uupAddUser" description, and only if its category matches ADD
     * and an id is given. It returns true only for status 200 or 202.
     */
    private boolean addUser(String uuid) {
        WarningAreaRecord doc = (profileSource != null) ? profileSource.findTrackCall("uupAddUser") : null;
        if (doc == null || !HttpMethod.ADD.toString().equalsIgnoreCase(doc.category) ||
                uuid == null)
            return false;
        
        String query = buildQuery(doc, uuid);
        if (query == null)
            return false;
        
        int code = 0;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPut put = new HttpPut(query);
            // The 15-second connection timeout is set on the request's own params, not on the
            // client.
            HttpConnectionParams.setConnectionTimeout(put.getParams(), 15000);
            HttpResponse response = client.execute(put);
            code = response.getStatusLine().getStatusCode();
        }
        catch (Exception e) {
            return false;
        }
        finally {
            // The finally block shuts the connection manager down on success and also after the
            // catch returns false.
            client.getConnectionManager().shutdown();
        }
        
        return (code == HttpStatus.SC_OK || code == HttpStatus.SC_ACCEPTED);
    }
    
    /**
     * Sends a GET built from the "uupGetFields" description and passes the body to the sync step
     * that matches the declared format. An unknown or missing format returns false before any
     * network call.
     */
    private boolean fetchFields(String uuid) {
        WarningAreaRecord doc = (profileSource != null) ? profileSource.findTrackCall("uupGetFields") : null;
        if (doc == null || !HttpMethod.GET.toString().equalsIgnoreCase(doc.category) ||
                uuid == null)
            return false;
        
        String query = buildQuery(doc, uuid);
        if (query == null)
            return false;
        
        ResponseFormat format = ResponseFormat.UNKNOWN;
        int itemCount = doc.items.size();
        for (int i = 0; i < itemCount; i++) {
            WarningHolder e = (WarningHolder)doc.items.get(i);
            
            // The format comes from the item titled "device"; if several such items exist, the
            // last one wins.
            if ("device".equalsIgnoreCase(e.title))
                format = ResponseFormat.parse(e.link);
        }
        
        if (format == ResponseFormat.UNKNOWN)
            return false;
        
        int code = 0;
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(query);
            HttpConnectionParams.setConnectionTimeout(get.getParams(), 15000);
            HttpResponse response = client.execute(get);
            code = response.getStatusLine().getStatusCode();
            
            switch (code) {
            case HttpStatus.SC_OK:
                HttpEntity entity = response.getEntity();
                // By now the format is either NATIVE or JSON: JSON is read as UTF-8 text, NATIVE
                // is handed on as a stream. A 200 with no entity counts as failure.
                return (entity != null) ?
                        // From network.
                        ((format != ResponseFormat.NATIVE) ? syncWithResponseText(uuid, EntityUtils.toString(entity, "UTF-8")) : syncWithResponseStream(uuid, entity.getContent())) : 
                        false;
            // A 204 is answered by registering the same id through addUser, so the result of that
            // PUT becomes the result here.
            case HttpStatus.SC_NO_CONTENT:
                return addUser(uuid);
            default:
                return false;
            }
        }        
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Parses field definitions from the stream and runs the sync request, then the delete request
     * only if the sync succeeded. It returns true only when both succeed, so a missing or
     * mismatched delete description makes the whole result false.
     */
    private boolean syncWithResponseStream(String uuid, InputStream strm) {
        WarningAreaRecord doc = (profileSource != null) ? profileSource.findTrackCall("uupSyncFields") : null;
        
        boolean syncOK = false;
        FieldDefinitions fieldDefs = FieldDefinitions.parse(strm);
        
        if (doc != null && HttpMethod.SYNCHRONIZE.toString().equalsIgnoreCase(doc.category) &&
                uuid != null && fieldDefs != null) {
            ProfileFields definitions = ProfileFields.fromFieldDefinitions(doc, fieldDefs);
            if (definitions != null) {
                ProfileFields fieldValues = ProfileFields.fromProfile(context, doc, uuid);
                String query = buildSyncUrl(doc, uuid, definitions, fieldValues);
                int code = 0;
                // A null query means no field differs, which counts as success without a request.
                if (query == null)
                    syncOK = true;
                else {
                    try {
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpPut put = new HttpPut(query);
                        HttpConnectionParams.setConnectionTimeout(put.getParams(), 15000);
                        HttpResponse response = client.execute(put);
                        code = response.getStatusLine().getStatusCode();
                    }
                    catch (Exception e) {
                        return false;
                    }
                    
                    syncOK = (code == HttpStatus.SC_OK || code == HttpStatus.SC_ACCEPTED);
                }
            }
        }
        
        boolean deleteOK = false;
        if (syncOK) {
            WarningAreaRecord deleteDoc = (profileSource != null) ? profileSource.findTrackCall("uupDeleteFields") : null;
            if (deleteDoc != null && HttpMethod.DELETE.toString().equalsIgnoreCase(deleteDoc.category) &&
                    uuid != null) {
                // The definitions are taken from the sync document.
                ProfileFields definitions = ProfileFields.fromFieldDefinitions(doc, fieldDefs);
                if (definitions != null) {
                    // Current values are built against the delete description, while the
                    // definitions come from the sync one.
                    ProfileFields fieldValues = ProfileFields.fromProfile(context, deleteDoc, uuid);
                    String query = buildSyncUrl(deleteDoc, uuid, definitions, fieldValues);
                    int code = 0;
                    if (query == null)
                        deleteOK = true;
                    else {
                        try {
                            DefaultHttpClient client = new DefaultHttpClient();
                            HttpDelete delete = new HttpDelete(query);
                            HttpConnectionParams.setConnectionTimeout(delete.getParams(), 15000);                        
                            HttpResponse response = client.execute(delete);
                            code = response.getStatusLine().getStatusCode();
                        }
                        catch (Exception e) {
                            return false;
                        }
                        
                        deleteOK = (code == HttpStatus.SC_OK || code == HttpStatus.SC_ACCEPTED);
                    }
                }
            }
        }
        
        return (syncOK && deleteOK);
    }
    
    /**
     * Works like syncWithResponseStream, but the JSON text is parsed into definitions once for
     * each description instead of once overall.
     */
    private boolean syncWithResponseText(String uuid, String json) {
        WarningAreaRecord doc = (profileSource != null) ? profileSource.findTrackCall("uupSyncFields") : null;
        
        boolean syncOK = false;
                
        if (doc != null && HttpMethod.SYNCHRONIZE.toString().equalsIgnoreCase(doc.category) &&
                uuid != null) {
            ProfileFields definitions = ProfileFields.fromJson(doc, json);
            if (definitions != null) {
                ProfileFields fieldValues = ProfileFields.fromProfile(context, doc, uuid);
                String query = buildSyncUrl(doc, uuid, definitions, fieldValues);
                int code = 0;
                if (query == null)
                    syncOK = true;
                else {
                    try {
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpPut put = new HttpPut(query);
                        HttpConnectionParams.setConnectionTimeout(put.getParams(), 15000);
                        HttpResponse response = client.execute(put);
                        code = response.getStatusLine().getStatusCode();
                    }
                    catch (Exception e) {
                        return false;
                    }
                    
                    syncOK = (code == HttpStatus.SC_OK || code == HttpStatus.SC_ACCEPTED);
                }
            }
        }
        
        boolean deleteOK = false;
        if (syncOK) {
            // doc is reused, so from here on it refers to the delete description.
            doc = (profileSource != null) ? profileSource.findTrackCall("uupDeleteFields") : null;
            if (doc != null && HttpMethod.DELETE.toString().equalsIgnoreCase(doc.category) &&
                    uuid != null) {
                // Definitions are parsed again from the same JSON, this time against the delete
                // description.
                ProfileFields definitions = ProfileFields.fromJson(doc, json);
                if (definitions != null) {
                    ProfileFields fieldValues = ProfileFields.fromProfile(context, doc, uuid);
                    String query = buildSyncUrl(doc, uuid, definitions, fieldValues);
                    int code = 0;
                    if (query == null)
                        deleteOK = true;
                    else {
                        try {
                            DefaultHttpClient client = new DefaultHttpClient();
                            HttpDelete delete = new HttpDelete(query);
                            HttpConnectionParams.setConnectionTimeout(delete.getParams(), 15000);                        
                            HttpResponse response = client.execute(delete);
                            code = response.getStatusLine().getStatusCode();
                        }
                        catch (Exception e) {
                            return false;
                        }
                        
                        deleteOK = (code == HttpStatus.SC_OK || code == HttpStatus.SC_ACCEPTED);
                    }
                }
            }
        }
        
        return (syncOK && deleteOK);
    }
    
    /**
     * Exposes the city placeholder table to other classes; getPlaceholderType returns null for a
     * token not in it.
     */
    public static boolean isPlaceholder(String s) {
        return placeholderKeys.contains(s);
    }
    
    public static LocationKind getPlaceholderType(String ph) {
        return (LocationKind)placeholderTypes.get(ph);
    }
    
    /**
     * Returns the property of the city at offset that the token selects: its place code, its name
     * via getCityName(1), or its postal code. It returns null for an out-of-range offset, a null
     * city entry or an unknown token.
     */
    private String resolvePlaceholder(String ph, int offset) {
        int offsetLimit = (cities != null) ? cities.length : 0;
        City c = (offset < offsetLimit && cities != null) ? cities[offset] : null;

        if (offset < 0 || offset >= offsetLimit || c == null)
            return null;

        LocationKind kind = (LocationKind)placeholderTypes.get(ph);
        if (kind == null)
            return null;
        
        switch (kind) {
        case Code:
            return c.getPlaceCode();
        case City:
            return c.getCityName(1);
        case PostalCode:
            return c.getPostalCode();
        default:
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        // Index 0 for French (ISO 639-2 "fra" or "fre"), 1 for any other language; it selects
        // which DataProvider instance is used.
        int lang = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;
        profileSource = DataProvider.getInstance(lang, context);
        cities = City.getCities(context, CitySource.MANUAL, -1);
        
        // Without a sync description nothing is attempted, and the false result leaves the
        // timestamp unchanged.
        WarningAreaRecord doc = (profileSource != null) ? profileSource.findTrackCall("uupSyncFields") : null;
        if (doc == null)
            return false;
        
        // On the first run the stored timestamp is 0, so the elapsed time equals the current epoch
        // milliseconds and normally exceeds the interval.
        long lastUpdate = prefs.getLong("UUP_LASTUPDATE_TIMESTAMP", 0);
        long mSecsFromLast = System.currentTimeMillis() - lastUpdate;
        // Update interval in seconds; ten days by default.
        long expiry = 1000L * ((doc.order != null) ? doc.order : 864000);
        // For example, order 3600 gives an expiry of 3,600,000 ms, so an update runs once an hour
        // has passed since the last success.
        if (mSecsFromLast > expiry) {
            String uuid = prefs.getString("UUP_UNIQUEID", null);
            // A stored id means the device was registered before, so it is synchronized; otherwise
            // it is added.
            HttpMethod action = (uuid != null) ? HttpMethod.SYNCHRONIZE : HttpMethod.ADD;
            
            switch (action) {
            case ADD:
                // The new id is committed before the request, so even if the add fails, the next
                // run takes the SYNCHRONIZE path through fetchFields with this id.
                uuid = UUID.randomUUID().toString();
                Editor editor = prefs.edit();
                editor.putString("UUP_UNIQUEID", uuid);
                editor.commit();
                
                return addUser(uuid);
            case SYNCHRONIZE:
                return fetchFields(uuid);
            default:
                return false;
            }
        }
        
        // Before the interval passes the task returns false, so onPostExecute does not move the
        // timestamp.
        return false;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // Every return in doInBackground is an autoboxed boolean, so the cast holds. Only success
        // stamps the time, so a failed run retries on the next execution instead of waiting out
        // the interval.
        if ((Boolean)result) {
            Editor editor = prefs.edit();
            editor.putLong("UUP_LASTUPDATE_TIMESTAMP", System.currentTimeMillis());
            editor.commit();
        }
    }

}
