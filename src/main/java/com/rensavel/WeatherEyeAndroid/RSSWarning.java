/*
 * Holds one warning item read from a locally stored RSS-style XML file, and lets it pass between
 * Android components as a Parcelable. loadWarnings runs the file through an XmlPullParser and
 * fills one instance per item element. It keeps an item only when one of that item's location
 * texts is a prefix of some content layer's code. writeToParcel and readFromParcel must use the
 * same field order, and both map null strings to and from empty strings.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSWarning implements Parcelable {
	private String date;
	private String title;
	private String staffWriter;
	private String introText;
	private String description;
	private String link;
	/**
	 * Holds ConfigEntry objects built from enclosure tags, with url in key, type in label and
	 * caption in value.
	 */
	private ArrayList enclosures = new ArrayList();
	/**
	 * Holds the raw text of each location tag; loadWarnings uses these as prefixes when it matches
	 * content layer codes.
	 */
	private ArrayList locations = new ArrayList();
	
	public final String getDate(){
		return date;
	}
	
	public final String getTitle(){
		return title;
	}
	
	public final String getIntroText(){
		return introText;
	}
	
	public final String getDescription(){
		return description;
	}
	
	/**
	 * Instances are only created by the parser in loadWarnings or rebuilt from a Parcel.
	 */
	private RSSWarning() {
	}
	
	/**
	 * Returns the matching warnings for alertType, or null when the type is unknown, the file is
	 * missing, parsing throws, or no item matches a content layer.
	 */
	public static RSSWarning[] loadWarnings(String alertType, ArrayList contentLayers, Context context) {
		String fileName = null;
		FileInputStream in = null;
		int content_layers_count = 0;
		
		if (contentLayers != null) {
			content_layers_count = contentLayers.size();
		}

		// The case-insensitive check accepts any casing, but the file name keeps the caller's
		// casing: "AW" opens "AW.xml", not "aw.xml".
		if ("aw".equalsIgnoreCase(alertType) || "sw".equalsIgnoreCase(alertType)) {
			fileName = alertType + ".xml";
		} else {
			return null;
		}
		
		// openFileInput reads from the app's private file area; a missing file is only logged and
		// leads to a null return.
		try {
			 in = context.openFileInput( fileName );
        }
        catch ( FileNotFoundException e ) {
        	Log.d("RSSWarning", "Warning file not found");
            in = null;
        }

		if (in != null) {	
			ArrayList tmpList = new ArrayList();
			
			RSSWarning currentItem = null;
			String currentTag = "";
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				// A null encoding lets the parser work out the input encoding from the stream
				// itself.
				xpp.setInput(in, null);
		
				int event = xpp.getEventType();
	
				while (event != XmlPullParser.END_DOCUMENT) {
					switch(event) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// Later TEXT events use the remembered tag to decide which field
							// receives the text.
							currentTag = xpp.getName();
							
							if (currentTag.equalsIgnoreCase("item")) {
								currentItem = new RSSWarning();
							} else if (currentTag.equalsIgnoreCase("story_date")) {
								int count = xpp.getAttributeCount();
								
								for (int i = 0; i < count; i++) {
									String attrName = xpp.getAttributeName(i);
									String attrValue = xpp.getAttributeValue(i);
									
									// An empty attribute value is stored as null, the same way the
									// parcel code treats empty strings.
									if (attrValue.length() == 0) {
										attrValue = null;
									}
									
									if (attrName.equalsIgnoreCase("date")) {
										currentItem.date = attrValue;
									}
								}
							} else if (currentTag.equalsIgnoreCase("enclosure")) {
								int count = xpp.getAttributeCount();
								ConfigEntry entry = new ConfigEntry();
								
								for (int i = 0; i < count; i++) {
									String attrName = xpp.getAttributeName(i);
									String attrValue = xpp.getAttributeValue(i);
									
									if (attrValue.length() == 0) {
										attrValue = null;
									}
									
									if (attrName.equalsIgnoreCase("url")) {
										entry.key = attrValue;
									} else if (attrName.equalsIgnoreCase("type")) {
										entry.label = attrValue;
									} else if (attrName.equalsIgnoreCase("caption")) {
										entry.value = attrValue;
									}
								}

								currentItem.enclosures.add(entry);
							}
							
							break;
						case XmlPullParser.END_TAG:
							if (xpp.getName().equalsIgnoreCase("item")) {
								// When contentLayers is null, no item is kept, so the method ends
								// up returning null.
								if (currentItem != null && contentLayers != null) {
									boolean bAdd = false;
									
									// Keep the item only if one of its locations matches a content layer
									for (int i = 0; i < content_layers_count; i++) {
										ContentLayer layer = (ContentLayer)contentLayers.get(i);
										
										for (int j = 0; j < currentItem.locations.size(); j++) {
											// Each location is a prefix test against the layer
											// code: location "AB" matches layer code "AB12", but
											// "AB12" does not match code "AB".
											if (layer.getContentCode().startsWith((String)currentItem.locations.get(j))) {
												bAdd = true;
												break;
											}
										}

										if (bAdd) {
											tmpList.add(currentItem);
											break;
										}
									}
								}
							}
							// Clearing the tag stops whitespace text between elements from
							// overwriting the field of the element that just closed.
							currentTag = null;
							break;
						case XmlPullParser.TEXT:
							if (currentTag != null) {
								if (currentTag.equalsIgnoreCase("title")) {
									if (currentItem != null) {
										currentItem.title = xpp.getText();
									}
								} else if (currentTag.equalsIgnoreCase("into_text")) {
									currentItem.introText = xpp.getText();
								} else if (currentTag.equalsIgnoreCase("description")) {
									if (currentItem != null) {
										currentItem.description = xpp.getText();
									}
								} else if (currentTag.equalsIgnoreCase("link")) {
									if (currentItem != null) {
										currentItem.link = xpp.getText();
									}
								} else if (currentTag.equalsIgnoreCase("staff_writer")) {
									currentItem.staffWriter = xpp.getText();
								} else if (currentTag.equalsIgnoreCase("location")) {
									currentItem.locations.add(xpp.getText());
								}						
							}
							break;
					}
					
					event = xpp.next();
				}
				
				// The stream is closed here on success; the catch below closes it on failure and
				// drops any items already collected.
				in.close();
			} catch (Exception e) {
				try {
					in.close();
				} catch (Exception closeError) {
				}
				return null;
			}
			
			// An empty result gives null rather than a zero-length array, so callers must check
			// for null.
			if (tmpList.size() > 0) {
				RSSWarning[] warnings = new RSSWarning[tmpList.size()];
				
				tmpList.toArray(warnings);
				
				return warnings;
			}
		}
		
		return null;
	}

	/**
	 * Used by CREATOR to rebuild an instance on the receiving side of a Parcel.
	 */
	RSSWarning(Parcel in) {
		readFromParcel(in);
	}
	
	// Empty strings in the parcel stand for null fields
	private void readFromParcel(Parcel in) {
		// The reads must follow the order used in writeToParcel: date, title, introText,
		// description, link, staffWriter, then enclosures and locations.
		String tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		date = tmpString;
		
		tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		title = tmpString;
		
		tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		introText = tmpString;
		
		tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		description = tmpString;
		
		tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		link = tmpString;
		
		tmpString = in.readString();
		
		if (tmpString.compareTo("") == 0) {
			tmpString = null;
		}
		
		staffWriter = tmpString;
		
		// Each enclosure was written as a key, label, value triple after this count.
		int count = in.readInt();
		
		for (int i = 0; i < count; i++) {
			ConfigEntry entry = new ConfigEntry();
			
			tmpString = in.readString();
			
			if (tmpString.compareTo("") == 0) {
				tmpString = null;
			}
			
			entry.key = tmpString;
			
			tmpString = in.readString();
			
			if (tmpString.compareTo("") == 0) {
				tmpString = null;
			}
			
			entry.label = tmpString;
			
			tmpString = in.readString();
			
			if (tmpString.compareTo("") == 0) {
				tmpString = null;
			}
			
			entry.value = tmpString;
			
			enclosures.add(entry);
		}
		
		// Locations are read back as written, with no empty-to-null conversion.
		count = in.readInt();
		
		for (int i = 0; i < count; i++) {
			tmpString = in.readString();
			
			locations.add(tmpString);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as empty strings, so an empty string and a null both come back
		// as null after a round trip.
		String tmpString = null;
		
		if (date != null) {
			tmpString = date;
		} else {
			tmpString = "";
		}
		
		dest.writeString(tmpString);
		
		if (title != null) {
			tmpString = title;
		} else {
			tmpString = "";
		}
		
		dest.writeString(tmpString);
		
		if (introText != null) {
			tmpString = introText;
		} else {
			tmpString = "";
		}			
		
		dest.writeString(tmpString);
		
		if (description != null) {
			tmpString = description;
		} else {
			tmpString = "";
		}			

		dest.writeString(tmpString);
		
		if (link != null) {
			tmpString = link;
		} else {
			tmpString = "";
		}			

		dest.writeString(tmpString);
		
		if (staffWriter != null) {
			tmpString = staffWriter;
		} else {
			tmpString = "";
		}			

		dest.writeString(tmpString);
		
		// The count goes first so readFromParcel knows how many triples to read.
		int count = enclosures.size();

		dest.writeInt(count);
		
		for (int i = 0; i < count; i++) {
			ConfigEntry entry = (ConfigEntry)enclosures.get(i);
			
			if (entry.key != null) {
				tmpString = entry.key;
			} else {
				tmpString = "";
			}
			
			dest.writeString(tmpString);

			if (entry.label != null) {
				tmpString = entry.label;
			} else {
				tmpString = "";
			}
			
			dest.writeString(tmpString);
			
			if (entry.value != null) {
				tmpString = entry.value;
			} else {
				tmpString = "";
			}
			
			dest.writeString(tmpString);
		}
		
		count = locations.size();
		
		dest.writeInt(count);
		
		for (int i = 0; i < count; i++) {
			tmpString = (String)locations.get(i);
			
			dest.writeString(tmpString);
		}
	}
	   
	/**
	 * Android uses this to rebuild RSSWarning instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR
	   = new Parcelable.Creator() {
	   public RSSWarning createFromParcel(Parcel in) {
		   return new RSSWarning(in);
	   }

	   public RSSWarning[] newArray(int size) {
	       return new RSSWarning[size];
	   }
	};
}
