/*
 * Parses an XML stream of field elements into an in-memory list of name and value definitions,
 * then serves lookups by name without regard to case. parse walks the pull-parser events once,
 * carrying the current field's name, type and text across events and committing a definition when
 * the closing field tag arrives. Only fields whose type attribute reads as Direct are kept, and
 * getDefinition searches them in the order they were added.
 */
package com.rensavel.WeatherEyeAndroid;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class FieldDefinitions {

    /**
     * Returns null for a null stream or for any exception during parsing; otherwise returns an
     * instance, possibly with no definitions, and the stream is closed once the try block has
     * begun.
     */
    public static FieldDefinitions parse(InputStream stream) {
        if (null == stream)
            return null;

        FieldDefinitions instance;

        try {
            instance = new FieldDefinitions();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, null);

            String tagName;
            FieldType type = FieldType.Unknown;
            String name = null;
            String value = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if ("field".equalsIgnoreCase(tagName)) {
                            int attrCount = parser.getAttributeCount();
                            for (int i = 0; i < attrCount; i++) {
                                tagName = parser.getAttributeName(i);
                                if ("name".equalsIgnoreCase(tagName)) {
                                    name = parser.getAttributeValue(i);
                                } else if ("type".equalsIgnoreCase(tagName)) {
                                    type = FieldType.fromString(parser.getAttributeValue(i));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Every text event overwrites value, so a field keeps the last text seen
                        // before its closing tag; for a field holding "a<x/>b" the value ends up
                        // as "b".
                        value = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if ("field".equalsIgnoreCase(tagName)) {
                            if (type == FieldType.Direct && name != null) {
                                instance.definitions.add(new FieldDefinition(name, value));
                            }
                            // Reset after each closing field tag so the next field cannot inherit
                            // this one's name, type or text.
                            type = FieldType.Unknown;
                            value = null;
                            name = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }

        return instance;
    }

    private FieldDefinitions() {
        this.definitions = new ArrayList<FieldDefinition>();
    }

    public FieldDefinition getDefinition(String name) {
        FieldDefinition field;
        if (null != name) {
            int i = 0, iLength = (null != this.definitions ? this.definitions.size() : 0);
            for (; i < iLength; i++) {
                field = this.definitions.get(i);
                // Case-insensitive; with duplicate names the earliest definition added wins.
                if (name.equalsIgnoreCase(field.getName()))
                    return field;
            }
        }
        return null;
    }

    private ArrayList<FieldDefinition> definitions;
}
