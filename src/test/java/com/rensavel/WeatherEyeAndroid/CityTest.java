/*
 * Checks how City values come out of the location search XML, survive a Parcel round trip, and are
 * stored in and read back from CityTable. The shared search() result is parsed once per test, so
 * both tests start from the same three locations.
 */
package com.rensavel.WeatherEyeAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** City from the location search XML, through its parcel, and stored and read back through CityTable. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
    /**
     * Builds a search document with two entries under the City type (Ottawa with full Canadian,
     * postal and ad data, Paris with only a few attributes) and one under Airport, then parses it
     * with the type names the parser is given.
     */
    static LocationSearchResult search() throws Exception {
        String xml = "<search><locationType name='City'>"
                + "<location code='ON0042' provCode='ON' countryCode='CA' nameEn='Ottawa' nameFr='Ottawa (Ont.)'"
                + " provNameEn='Ontario' provNameFr='Ontario' countryNameEn='Canada' countryNameFr='Canada'"
                + " latitude='45.42' longitude='-75.69' postalCode='K1A0B1' postalCodeLocationCode='G123'"
                + " postalCodePrizmC2='P7' adCountryProv='CA_ON' adLocation='ottawa'/>"
                + "<location code='FR0001' countryCode='FR' nameEn='Paris' countryNameEn='France'/>"
                + "</locationType><locationType name='Airport'>"
                + "<location code='YOW' provCode='ON' countryCode='CA' nameEn='Ottawa Airport'/>"
                + "</locationType></search>";
        return LocationSearchResult.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
                "City", "Airport", "School", "Park", "Golf", "Ski", "PostalCode", "GridIndex");
    }

    @Test
    public void searchXmlGivesCitiesThatSurviveTheParcel() throws Exception {
        LocationSearchResult result = search();
        // Only Ottawa lands in cityResults; Paris is asserted to come back in locationResults
        // instead.
        assertEquals(1, result.cityResults.length);
        assertEquals("Paris", result.locationResults[0].getCityName(1));
        assertEquals(LocationType.AIRPORT, result.airportResults[0].getCityType());

        Parcel parcel = Parcel.obtain();
        result.cityResults[0].writeToParcel(parcel, 0);
        // The read position must be rewound to 0 after writing, or createFromParcel would start
        // reading at the end of the written data.
        parcel.setDataPosition(0);
        City city = (City) City.CREATOR.createFromParcel(parcel);
        // Index 0 gives the nameFr attribute here, while index 1 gave the English name for Paris
        // above.
        assertEquals("Ottawa (Ont.)", city.getCityName(0));
        assertEquals("Ottawa, Ontario, Canada", city.getLocationName());
        // The six-character postalCode K1A0B1 comes back with a space after the third character.
        assertEquals("K1A 0B1", city.getFormattedPostalCode());
        // The grid index is the postalCodeLocationCode attribute, G123.
        assertEquals("G123", city.getGridIndex());
        assertEquals(45.42, city.getLatitude(), 0);
        assertEquals(LocationType.CITY, city.getCityType());
        assertEquals(CitySource.MANUAL, city.getCitySource());
        assertTrue(city.hasAdInfo() && city.isCanada() && city.hasLocationCode());
        assertFalse(city.isSelected());
    }

    @Test
    public void cityTableStoresFindsAndListsCities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationSearchResult result = search();
        Uri ottawa = CityTable.insertCity(context, result.cityResults[0], CitySource.MANUAL);
        // The airport is stored as TEMPORARY, so the MANUAL lookup of it below returns null.
        int airport = Integer.parseInt(CityTable.getCityIdFromUri(
                CityTable.insertCity(context, result.airportResults[0], CitySource.TEMPORARY)));
        int id = Integer.parseInt(CityTable.getCityIdFromUri(ottawa));

        assertEquals(id, CityTable.findCityId(context, "ON0042", "K1A0B1", "G123"));
        // A match needs the postal code and grid index as well; the location code alone gives -1.
        assertEquals(-1, CityTable.findCityId(context, "ON0042", "", ""));
        assertNull(City.getCity(context, airport, CitySource.MANUAL));

        // Passing the airport id as the extra argument puts it first in the MANUAL list, marked
        // selected with list index 2, ahead of Ottawa at index 1.
        City[] cities = City.getCities(context, CitySource.MANUAL, airport);
        assertEquals(2, cities.length);
        assertTrue(cities[0].isSelected());
        assertEquals(LocationType.AIRPORT, cities[0].getCityType());
        assertEquals(Integer.valueOf(2), cities[0].getListIndex());
        City stored = cities[1];
        assertEquals(Integer.valueOf(id), stored.getId());
        assertEquals(Integer.valueOf(1), stored.getListIndex());
        assertEquals("Ottawa (Ont.)", stored.getCityName(0));
        assertEquals("ottawa", stored.getAdLocation());
        assertEquals(-75.69, stored.getLongitude(), 0);
    }
}
