/*
 * Parses an XML location search response in one pass into arrays of City grouped by location type.
 * The name attribute of each locationType element is matched case-insensitively against the
 * localized type descriptors passed in to choose the current type. Each location element inside it
 * becomes a City through City.fromXml, and the buffered items are copied into that type's array
 * when the element closes. International results, except postal-code ones, bypass the per-type
 * arrays and collect in locationResults across the whole document. The accessors and isEmpty only
 * read the arrays that parse filled.
 */
package com.rensavel.WeatherEyeAndroid;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An XML agreggator that contains the city search result. Performs the matching between the given
 * localized descriptors and the the 'locationType' we are reading in the incoming XML.
 */
public final class LocationSearchResult {
    /**
     * Read directly by code in the package; each stays null when the response had no items of that
     * type.
     */
    City[] cityResults;
    City[] airportResults;
    City[] schoolResults;
    City[] parkResults;
    City[] golfResults;
    City[] skiResults;
    /**
     * Holds international results of every type except postal code, in document order.
     */
    City[] locationResults;
    /**
     * These two are read only through getPostalCode, getPrizmCode and getGridIndex and are left
     * out of isEmpty.
     */
    private City[] postalCodeResults;
    private City[] gridIndexResults;

    // Class should only be initialized via the 'parse' method
    private LocationSearchResult() {

    }

    /**
     * Any exception while parsing is swallowed and the partly filled result is returned, so arrays
     * set before the failure stay set and later ones stay null; parse never returns null.
     */
    public static LocationSearchResult parse(final InputStream response,
                                             final String strResCity, final String strResAirport,
                                             final String strResSchool, final String strResPark,
                                             final String strResGolf, final String strResSki,
                                             final String strResPostalCode,
                                             final String strResGridIndex) {

        final LocationSearchResult result = new LocationSearchResult();
        result.cityResults = null;
        result.airportResults = null;
        result.schoolResults = null;
        result.parkResults = null;
        result.golfResults = null;
        result.skiResults = null;
        result.locationResults = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(response, null);
            int eventType = parser.getEventType();
            // The current type persists between elements: a name that matches no descriptor keeps
            // the previous type, and CITY applies until the first recognized name.
            LocationType nodeType = LocationType.CITY;
            ArrayList<City> searchItems = null;
            ArrayList<City> searchItemsNotHome = new ArrayList<City>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                City currentItem;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("locationType")) {
                            searchItems = new ArrayList<City>();

                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = parser.getAttributeName(i);

                                if (attrName.equalsIgnoreCase("name")) {
                                    final String str = parser.getAttributeValue(i);

                                    // The checks run in this order, so if two descriptors are
                                    // equal, such as city and park sharing one string, the earlier
                                    // type wins.
                                    if (str.equalsIgnoreCase(strResCity)) {
                                        nodeType = LocationType.CITY;
                                    } else if (str.equalsIgnoreCase(strResAirport)) {
                                        nodeType = LocationType.AIRPORT;
                                    } else if (str.equalsIgnoreCase(strResSchool)) {
                                        nodeType = LocationType.SCHOOL;
                                    } else if (str.equalsIgnoreCase(strResPark)) {
                                        nodeType = LocationType.PARK;
                                    } else if (str.equalsIgnoreCase(strResGolf)) {
                                        nodeType = LocationType.GOLF;
                                    } else if (str.equalsIgnoreCase(strResSki)) {
                                        nodeType = LocationType.SKI;
                                    } else if (str.equalsIgnoreCase(strResPostalCode)) {
                                        nodeType = LocationType.POSTALCODE;
                                    } else if (str.equalsIgnoreCase(strResGridIndex)) {
                                        nodeType = LocationType.GRIDINDEX;
                                    }
                                }
                            }

                        } else if (parser.getName().equalsIgnoreCase("location")) {
                            currentItem = City.fromXml(parser, nodeType);

                            // An international airport goes to locationResults instead of
                            // airportResults, while an international postal-code entry still lands
                            // in postalCodeResults.
                            if (currentItem.isInternational() && nodeType != LocationType.POSTALCODE) {
                                searchItemsNotHome.add(currentItem);
                            } else {
                                searchItems.add(currentItem);
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An element with no kept items leaves its array untouched, and a type
                        // that appears twice with items has its first array replaced by the
                        // second. toArray copies, so clearing the list does not affect the stored
                        // array.
                        if (parser.getName().equalsIgnoreCase("locationType") && searchItems.size() > 0) {
                            if (nodeType == LocationType.CITY) {
                                result.cityResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.AIRPORT) {
                                result.airportResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.SCHOOL) {
                                result.schoolResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.PARK) {
                                result.parkResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.GOLF) {
                                result.golfResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.SKI) {
                                result.skiResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.POSTALCODE) {
                                result.postalCodeResults = searchItems.toArray(new City[searchItems.size()]);
                            } else if (nodeType == LocationType.GRIDINDEX) {
                                result.gridIndexResults = searchItems.toArray(new City[searchItems.size()]);
                            }
                            searchItems.clear();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed here only when parsing reaches the end of the document.
            response.close();

            // locationResults stays null when no international results were found.
            if (searchItemsNotHome.size() > 0) {
                result.locationResults = searchItemsNotHome.toArray(new City[searchItemsNotHome.size()]);
            }

        } catch (final Exception e) {

        }
        return result;
    }


    /**
     * Returns the place code of the first postal-code result, or null when there is none;
     * getPrizmCode and getGridIndex follow the same rule for their arrays.
     */
    public final String getPostalCode() {
        if ((postalCodeResults != null) && (postalCodeResults.length > 0)) {
            return postalCodeResults[0].getPlaceCode();
        }
        return null;
    }

    public final String getPrizmCode() {
        if ((postalCodeResults != null) && (postalCodeResults.length > 0)) {
            return postalCodeResults[0].getPrizmCode();
        }
        return null;
    }

    public final String getGridIndex() {
        if ((gridIndexResults != null) && (gridIndexResults.length > 0)) {
            return gridIndexResults[0].getPlaceCode();
        }
        return null;
    }

    /**
     * True when all seven arrays it checks are null or empty; postal-code and grid-index results
     * are ignored, so a response holding only a postal-code match counts as empty.
     */
    public final boolean isEmpty() {
        return !((cityResults != null) && (cityResults.length > 0))
                && !((airportResults != null) && (airportResults.length > 0))
                && !((schoolResults != null) && (schoolResults.length > 0))
                && !((parkResults != null) && (parkResults.length > 0))
                && !((golfResults != null) && (golfResults.length > 0))
                && !((skiResults != null) && (skiResults.length > 0))
                && !((locationResults != null) && locationResults.length > 0);
    }
}
