/*
 * Builds a list of named field values from the items of a WarningAreaRecord, taking each value
 * from one of three places: the item's source text resolved against stored cities and
 * placeholders, a parsed FieldDefinitions set, or a JSON document. Each factory walks
 * profile.items in order and appends a ProfileField per accepted item, so the list follows item
 * order. getField then looks values up by name without regard to case, returning the first match.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileFields {

    // Builds the field values from the profile entries, resolving placeholders
    // against the stored cities and user defaults.
    public static ProfileFields fromProfile(Context context, WarningAreaRecord profile, String placeholderValue) {
        ProfileFields instance = new ProfileFields();

        City[] cities = City.getCities(context, CitySource.MANUAL, -1);
        int count = (null != profile ? profile.items.size() : 0);
        // profile.level caps each value's length; when it is null, Integer.MIN_VALUE fails the
        // maxLength >= 0 test below and no value is truncated.
        int maxLength = (null != profile && profile.level != null ? profile.level : Integer.MIN_VALUE);
        WarningHolder item;
        String name, source, value;
        for (int i = 0; i < count; i++) {
            item = (WarningHolder)profile.items.get(i);
            // Items without content, or lacking a link or details value, are skipped and produce
            // no field.
            if (!item.hasContent())
                continue;
            name = item.link;
            source = item.details.value;
            if (null == name || null == source)
                continue;
            if (source.equalsIgnoreCase(ConfigUpdateTask.getValuePlaceholder())) {
                // A source equal, ignoring case, to the value placeholder takes placeholderValue
                // as given, even when it is null.
                value = placeholderValue;
            } else if (ConfigUpdateTask.isPlaceholder(source)) {
                // item.level picks the stored city by index; a missing level becomes -1, and any
                // index outside the city array leaves value null, for example level 3 with only
                // two cities.
                int level = (item.level != null ? item.level : -1);
                int cityCount = (null != cities ? cities.length : 0);
                value = null;
                if (level >= 0 && level < cityCount) {
                    City location = cities[level];
                    if (null != location) {
                        LocationKind kind = ConfigUpdateTask.getPlaceholderType(source);
                        if (null != kind) {
                            switch (kind) {
                                case City:
                                    value = location.getCityName(1);
                                    break;
                                case Code:
                                    value = location.getPlaceCode();
                                    break;
                                case PostalCode:
                                    value = location.getPostalCode();
                                    break;
                                default:
                                    value = null;
                                    break;
                            }
                        }
                    }
                }
            } else if (source.startsWith("{") && source.endsWith("}")) {
                // Braced sources go through TrackingParameters.replacePlaceholders; an empty
                // result is stored as null.
                value = TrackingParameters.replacePlaceholders(source, context, false);
                if (null == value || value.equals(""))
                    value = null;
            } else {
                value = source;
            }

            // With maxLength 5, "Toronto" becomes "Toron"; fields whose value is null are still
            // added.
            if (maxLength >= 0 && null != value && value.length() > maxLength)
                value = value.substring(0, maxLength);
            instance.fields.add(new ProfileField(name, source, value));
        }

        return instance;
    }

    public static ProfileFields fromFieldDefinitions(WarningAreaRecord profile, FieldDefinitions fields) {
        if (null == fields)
            return null;

        ProfileFields instance = new ProfileFields();

        int count = (null != profile ? profile.items.size() : 0);
        WarningHolder item;
        String name, source;
        for (int i = 0; i < count; i++) {
            item = (WarningHolder)profile.items.get(i);
            // An item without content names its field by title and uses its link as source; an
            // item with content uses its link as name and its details value as source.
            name = (!item.hasContent() ? item.title : item.link);
            source = (!item.hasContent() ? item.link : item.details.value);
            if (null == name)
                continue;
            // Items whose name has no matching definition are skipped; the value comes from the
            // definition, not the item.
            FieldDefinition field = fields.getDefinition(name);
            if (null == field)
                continue;
            String value = field.getValue();
            instance.fields.add(new ProfileField(name, source, value));
        }

        return instance;
    }

    public static ProfileFields fromJson(WarningAreaRecord profile, String json) {
        // Null or empty JSON gives null; any parse or access failure below also returns null
        // rather than a partial result.
        if (null == json || json.equals(""))
            return null;

        ProfileFields instance = new ProfileFields();

        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray jFields;
            // Fields are read from a nested profile object when present, otherwise from the root
            // object.
            JSONObject jProfile = (jObject.has("profile") ? jObject.getJSONObject("profile") : jObject);
            if (!jProfile.has("fields")) {
                int count = (null != profile ? profile.items.size() : 0);
                WarningHolder item;
                String name, source, value;
                for (int i = 0; i < count; i++) {
                    item = (WarningHolder)profile.items.get(i);
                    name = (!item.hasContent() ? item.title : item.link);
                    source = (!item.hasContent() ? item.link : item.details.value);
                    // Without a fields array, each item's name is used as a key of the profile
                    // object, matched exactly, and getString supplies the value.
                    if (null == name || !jProfile.has(name))
                        continue;
                    value = jProfile.getString(name);
                    instance.fields.add(new ProfileField(name, source, value));
                }
                return instance;
            } else
                jFields = jProfile.getJSONArray("fields");
            int length = jFields.length();
            int count = (null != profile ? profile.items.size() : 0);
            for (int i = 0; i < length; i++) {
                JSONObject item = jFields.getJSONObject(i);
                FieldType type = (item.has("type") ? FieldType.fromString(item.getString("type")) : FieldType.Unknown);
                String name = (item.has("name") ? item.getString("name") : null);
                // Only Direct entries with a name count; each is copied to every profile item
                // whose name matches ignoring case, so duplicate item names give duplicate fields,
                // each named with the item's own casing.
                if (type == FieldType.Direct && null != name) {
                    String value = (item.has("value") ? item.getString("value") : null);
                    WarningHolder itemJ;
                    String nameJ, sourceJ;
                    for (int j = 0; j < count; j++) {
                        itemJ = (WarningHolder)profile.items.get(j);
                        nameJ = (!itemJ.hasContent() ? itemJ.title : itemJ.link);
                        sourceJ = (!itemJ.hasContent() ? itemJ.link : itemJ.details.value);
                        if (name.equalsIgnoreCase(nameJ)) {
                            instance.fields.add(new ProfileField(nameJ, sourceJ, value));
                        }
                    }
                }
            }

            return instance;
        } catch (JSONException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private ProfileFields() {
        this.fields = new ArrayList<ProfileField>();
    }

    public ProfileField getField(String name) {
        ProfileField field;
        if (null != name) {
            int i = 0, iLength = (null != this.fields ? this.fields.size() : 0);
            for (; i < iLength; i++) {
                field = this.fields.get(i);
                if (name.equalsIgnoreCase(field.getName()))
                    return field;
            }
        }
        return null;
    }

    private ArrayList<ProfileField> fields;

}
