/*
 * Builds story records from "topStory.xml" in the app's private file storage and passes them
 * between components as Parcelables. loadMatching streams the file with a pull parser: an "item"
 * start tag opens a new story, and attribute tags and text tags fill its fields. The closing
 * "item" tag keeps the story only if one of its locations is a prefix of a covering layer's
 * content code. writeToParcel and readFromParcel must stay in step, since fields are read back in
 * the order written, with null values swapped for placeholder values on the way.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopStory implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild a TopStory from a Parcel.
     */
    public static final Parcelable.Creator<TopStory> CREATOR = new TopStoryCreator();
    /**
     * Location codes, one per "location" element, used for area matching and parcelling.
     */
    private ArrayList<String> locations = new ArrayList<String>();
    private Integer id;
    private String date;
    private String title;
    private String intoText;
    private String description;
    private String link;
    private String staffWriter;
    /**
     * Each enclosure reuses ConfigEntry: key holds the url, label the type and value the caption.
     */
    private ArrayList<ConfigEntry> enclosures = new ArrayList<ConfigEntry>();
    private boolean reuters;

    /**
     * Used by the parser, which then sets fields directly.
     */
    private TopStory() {
        // do nothing
    }

    private TopStory(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Package-level access to the parcel constructor; the byte argument is not read.
     */
    TopStory(Parcel in, byte unused) {
        this(in);
    }

    /**
     * Returns the matching stories in file order. It returns null when the file is missing,
     * parsing fails, covering is null or nothing matches, never an empty array.
     */
    public static TopStory[] loadMatching(ArrayList<ContentLayer> covering, Context context) {
        ArrayList<TopStory> topStories = null;
        FileInputStream inputStream = null;

        // A missing file is logged and leaves inputStream null, which skips parsing and yields
        // null.
        try {
            inputStream = context.openFileInput("topStory.xml");
        } catch (FileNotFoundException e) {
            Log.d("TopStory", "TopStory file not found");
        }

        if (inputStream != null) {
            topStories = new ArrayList<TopStory>();
            TopStory currentTopStory = null;
            // currentTag tells TEXT events which field they belong to. END_TAG resets it to null,
            // so text after a closing tag is ignored.
            String currentTag = "";
            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                // A null encoding lets the parser detect the encoding from the stream.
                xpp.setInput(inputStream, null);

                ConfigEntry currentEnclosure = null;

                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        String tagName = xpp.getName();
                        if (tagName.equalsIgnoreCase("item")) {
                            currentTopStory = new TopStory();
                            currentTag = tagName;
                        } else if (tagName.equalsIgnoreCase("id")) {
                            // The number sits in a "value" attribute. An empty value becomes null
                            // and, like any non-numeric text, makes Integer.valueOf throw; the
                            // outer catch then turns the whole load into null.
                            int attrCount = xpp.getAttributeCount();
                            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                                String propName = xpp.getAttributeName(attrIndex);
                                String propValue = xpp.getAttributeValue(attrIndex);
                                if (propValue.length() == 0)
                                    propValue = null;
                                if (propName.equalsIgnoreCase("value")) {
                                    currentTopStory.id = Integer.valueOf(propValue);
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("reuters")) {
                            // An empty value counts as false; Boolean.valueOf accepts "true" in
                            // any letter case and treats everything else as false.
                            int attrCount = xpp.getAttributeCount();
                            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                                String propName = xpp.getAttributeName(attrIndex);
                                String propValue = xpp.getAttributeValue(attrIndex);
                                if (propValue.length() == 0)
                                    propValue = "false";
                                if (propName.equalsIgnoreCase("value")) {
                                    currentTopStory.reuters = Boolean.valueOf(propValue);
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("story_date")) {
                            int attrCount = xpp.getAttributeCount();
                            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                                String propName = xpp.getAttributeName(attrIndex);
                                String propValue = xpp.getAttributeValue(attrIndex);
                                if (propValue.length() == 0)
                                    propValue = null;
                                if (propName.equalsIgnoreCase("date")) {
                                    currentTopStory.date = propValue;
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("enclosure")) {
                            int attrCount = xpp.getAttributeCount();
                            // A new entry is created and added for each enclosure tag, even when
                            // it has no url, type or caption, leaving those fields null.
                            currentEnclosure = new ConfigEntry();
                            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                                String propName = xpp.getAttributeName(attrIndex);
                                String propValue = xpp.getAttributeValue(attrIndex);
                                if (propValue.length() == 0)
                                    propValue = null;

                                if (propName.equalsIgnoreCase("url")) {
                                    currentEnclosure.key = propValue;
                                } else if (propName.equalsIgnoreCase("type")) {
                                    currentEnclosure.label = propValue;
                                } else if (propName.equalsIgnoreCase("caption")) {
                                    currentEnclosure.value = propValue;
                                }
                            }
                            currentTopStory.enclosures.add(currentEnclosure);
                        }
                        // Every start tag becomes the current tag, including "item" itself, so
                        // text directly inside an item matches no field.
                        currentTag = tagName;
                    } else if (eventType == XmlPullParser.END_TAG) {
                        String end = xpp.getName();
                        if (end.equalsIgnoreCase("item")) {
                            if (currentTopStory != null) {
                                if (covering != null) {
                                    // keep the story if one of its locations prefixes a covered content code
                                    boolean inArea = false;
                                    ArrayList<String> locations = currentTopStory.locations;
                                    // Both loops stop once inArea is set, so a story is added at
                                    // most once even if several layers match. Example: location
                                    // "ABC" matches a layer with code "ABC123", but location
                                    // "ABC123" does not match a layer with code "ABC".
                                    for (int layerIndex = 0; inArea == false && layerIndex < covering.size(); ++layerIndex) {
                                        for (int locationIndex = 0; inArea == false && locationIndex < locations.size(); ++locationIndex) {
                                            String locationCode = covering.get(layerIndex).getContentCode();
                                            String areaCode = locations.get(locationIndex);
                                            if (locationCode.startsWith(areaCode)) {
                                                topStories.add(currentTopStory);
                                                inArea = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (currentTag != null) {
                            // Title, description and link text is skipped while no item has been
                            // opened.
                            if (currentTag.equalsIgnoreCase("title")) {
                                if (currentTopStory != null)
                                    currentTopStory.title = xpp.getText();
                            } else if (currentTag.equalsIgnoreCase("into_text")) {
                                currentTopStory.intoText = xpp.getText();
                            } else if (currentTag.equalsIgnoreCase("description")) {
                                if (currentTopStory != null)
                                    currentTopStory.description = xpp.getText();
                            } else if (currentTag.equalsIgnoreCase("link")) {
                                if (currentTopStory != null)
                                    currentTopStory.link = xpp.getText();
                            } else if (currentTag.equalsIgnoreCase("staff_writer")) {
                                currentTopStory.staffWriter = xpp.getText();
                            } else if (currentTag.equalsIgnoreCase("location")) {
                                // Each "location" element adds one entry, so a story can list
                                // several areas.
                                currentTopStory.locations.add(xpp.getText());
                            }
                        }
                    }
                    eventType = xpp.next();
                }

                inputStream.close();
            } catch (Exception e) {
                // Any parse or data error drops all stories read so far, and the stream is closed
                // before null is returned.
                topStories = null;
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    Log.d("TopStory", "TopStory file could not be closed");
                }
            }
        }

        if (topStories != null && topStories.size() > 0) {
            TopStory[] topStoryList = new TopStory[topStories.size()];
            topStoryList = topStories.toArray(topStoryList);
            return topStoryList;
        } else {
            return null;
        }
    }

    public final String getDate() {
        return date;
    }

    public final String getTitle() {
        return title;
    }

    public final String getIntoText() {
        return intoText;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public final String getStaffWriter() {
        return staffWriter;
    }

    /**
     * Returns the story's own list, so the caller's changes show up in this object and in later
     * parcelling.
     */
    public final ArrayList<ConfigEntry> getEnclosures() {
        return enclosures;
    }

    /**
     * A null string is written as "" and a null id as -1, so each field fills a fixed slot.
     * readFromParcel reverses this, so a real id of -1 or an empty string comes back as null.
     * Enclosures and locations are each written as a count followed by their entries.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id != null ? id.intValue() : -1);
        dest.writeString(date != null ? date : "");
        dest.writeString(title != null ? title : "");
        dest.writeString(intoText != null ? intoText : "");
        dest.writeString(description != null ? description : "");
        dest.writeString(link != null ? link : "");
        dest.writeString(staffWriter != null ? staffWriter : "");
        dest.writeInt(reuters ? 1 : 0);
        
        int enclosureCount = enclosures.size();
        dest.writeInt(enclosureCount);
        for (int enclosureIndex = 0; enclosureIndex < enclosureCount; ++enclosureIndex) {
            ConfigEntry enclosure = enclosures.get(enclosureIndex);
            
            dest.writeString(enclosure.key != null ? enclosure.key : "");
            dest.writeString(enclosure.label != null ? enclosure.label : "");
            dest.writeString(enclosure.value != null ? enclosure.value : "");
        }

        int locationCount = locations.size();
        dest.writeInt(locationCount);
        for (int locationIndex = 0; locationIndex < locationCount; ++locationIndex) {
            dest.writeString(locations.get(locationIndex));
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side alone shifts
     * every later value. Enclosures and locations are appended to the lists made by the field
     * initializers, which run before the constructor body calls this method.
     */
    private void readFromParcel(Parcel in) {
        int rawId = in.readInt();
        id = rawId != -1 ? Integer.valueOf(rawId) : null;
        
        String rawDate = in.readString();
        date = rawDate.compareTo("") != 0 ? rawDate : null;
        
        String rawTitle = in.readString();
        title = rawTitle.compareTo("") != 0 ? rawTitle : null;
        
        String rawIntoText = in.readString();
        intoText = rawIntoText.compareTo("") != 0 ? rawIntoText : null;
        
        String rawDescription = in.readString();
        description = rawDescription.compareTo("") != 0 ? rawDescription : null;
        
        String rawLink = in.readString();
        link = rawLink.compareTo("") != 0 ? rawLink : null;
        
        String rawStaffWriter = in.readString();
        staffWriter = rawStaffWriter.compareTo("") != 0 ? rawStaffWriter : null;
        
        // Any non-zero int counts as true, matching the 1 or 0 that writeToParcel writes.
        reuters = in.readInt() != 0;
        
        int enclosureCount = in.readInt();
        for (int enclosureIndex = 0; enclosureIndex < enclosureCount; ++enclosureIndex) {
            ConfigEntry enclosure = new ConfigEntry();
            
            String rawKey = in.readString();
            enclosure.key = rawKey.compareTo("") != 0 ? rawKey : null;
            
            String rawLabel = in.readString();
            enclosure.label = rawLabel.compareTo("") != 0 ? rawLabel : null;
            
            String rawValue = in.readString();
            enclosure.value = rawValue.compareTo("") != 0 ? rawValue : null;
            
            enclosures.add(enclosure);
        }

        // Locations are stored as read, with no conversion of empty strings to null.
        int locationCount = in.readInt();
        for (int locationIndex = 0; locationIndex < locationCount; ++locationIndex) {
            String location = in.readString();
            locations.add(location);
        }
    }
}
