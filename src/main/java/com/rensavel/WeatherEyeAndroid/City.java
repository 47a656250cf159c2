/*
 * Represents one place record with French and English names for the city, province and country,
 * plus coordinates, postal and grid codes, ad fields, a location type, a source, a list position,
 * a last-update time and a selected flag. Instances are built from an XML "location" element, from
 * a row of the CityTable content provider through fromCursor, or by unparcelling. The query
 * helpers run ContentResolver queries and all map rows with fromCursor. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order. The remaining methods
 * format the stored values into display strings.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

/**
 * Most fields start as null to mean "unknown". The exceptions are gridIndex and postalCode, which
 * start as "", and selected, which starts as false.
 */
public class City implements Parcelable {
	/**
	 * Set to -1 by fromXml and to Integer.MIN_VALUE by getOrCreateCity for a new blank city. After
	 * a parcel round trip, -1 comes back as null.
	 */
	private Integer id = null;
	private String placeCode = null;
	private String cityNameFr = null;
	private String cityNameEn = null;
	private String provinceCode = null;
	private String provinceNameFr = null;
	private String provinceNameEn = null;
	private String countryCode = null;
	private String countryNameFr = null;
	private String countryNameEn = null;
	private Double latitude = null;
	private Double longitude = null;
	private Integer listIndex = null;
	private LocationType cityType = null;
	private CitySource citySource = null;
	private Long lastUpdate = null;
	/**
	 * These two codes default to "" rather than null. hasLocationCode tests their length, and the
	 * Parcel constructor restores an empty value as "" again.
	 */
	private String gridIndex = "";
	private String postalCode = "";
	private String prizmCode = null;
	/**
	 * These two ad fields are package-private rather than private. hasAdInfo reports true only
	 * when both are non-null.
	 */
	String adCountryProv = null;
	String adLocation = null;
	/**
	 * getCity, getOrCreateCity and the main city in getCities set this flag. clearSelected resets
	 * it, and the parcel carries it as 1 or 0.
	 */
	private boolean selected = false;

	/**
	 * cityType must be non-null, because switching on a null enum throws NullPointerException.
	 * CITY and any type without a case, such as GOLF, give "".
	 */
	public final String getTypeLabel() {
		String typelabel = "";

		switch (cityType) {
		default:
		case CITY:
			typelabel = "";
			break;
		case PARK:
			typelabel = "Park";
			break;
		case AIRPORT:
			typelabel = "Airport";
			break;
		case SCHOOL:
			typelabel = "School";
			break;
		case SKI:
			typelabel = "Ski Report";
			break;
		}
		return typelabel;
	}

	/**
	 * Unlike getTypeLabel, this switch has a GOLF case. CITY and unlisted types give "cities".
	 */
	public final String getTypePlural() {
		String typelabel = "";

		switch (cityType) {
		default:
		case CITY:
			typelabel = "cities";
			break;
		case PARK:
			typelabel = "parks";
			break;
		case AIRPORT:
			typelabel = "airports";
			break;
		case SCHOOL:
			typelabel = "schools";
			break;
		case SKI:
			typelabel = "ski";
			break;
		case GOLF:
			typelabel = "golf";
			break;
		}
		return typelabel;
	}

	/**
	 * Each label except the ski one ends in a space so it can be put straight before a name. SKI
	 * gives "Ski Report:" with no trailing space.
	 */
	public final String getTypePrefix() {
		String typelabel = "";

		switch (cityType) {
		default:
		case CITY:
			typelabel = "";
			break;
		case PARK:
			typelabel = "Park ";
			break;
		case AIRPORT:
			typelabel = "Airport ";
			break;
		case SCHOOL:
			typelabel = "School ";
			break;
		case SKI:
			typelabel = "Ski Report:";
			break;
		}
		return typelabel;
	}

	public final Long getLastUpdate() {
		return lastUpdate;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void clearSelected() {
		selected = false;
	}

	// language 0 selects the French name, anything else the English one
	public final String getCityName(final int language) {
		if (language == 0)
			return cityNameFr;
		else
			return cityNameEn;
	}

	/**
	 * Returns true when either the grid index or the postal code is non-empty. If both are null or
	 * "", it returns false.
	 */
	public final boolean hasLocationCode() {
		if ((gridIndex != null && gridIndex.length() > 0)
				|| (postalCode != null && postalCode.length() > 0))
			return true;
		return false;
	}

	public final Integer getId() {
		return id;
	}

	/**
	 * Uses the same language rule as getCityName: 0 gives the French name and any other value
	 * gives the English name.
	 */
	public final String getProvinceName(final int language) {
		if (language == 0)
			return provinceNameFr;
		else
			return provinceNameEn;
	}

	public final void setGridIndex(String index) {
		gridIndex = index;
	}

	public final String getPlaceCode() {
		return placeCode;
	}

	public final String getCountryName(final int language) {
		if (language == 0)
			return countryNameFr;
		else
			return countryNameEn;
	}

	public final String getProvinceCode() {
		return provinceCode;
	}

	/**
	 * Shows the province code only for a place with a non-empty province code that is not
	 * international. For example, "ON" with country "CA" gives "Ottawa, ON", while country "FR"
	 * gives "Paris, FR". A null country code does not count as international.
	 */
	public final String getDisplayName(final int language) {
		if (provinceCode == null || provinceCode.length() <= 0
				|| isInternational()) {
			String city;
			if (language == 0) {
				city = cityNameFr;
			} else {
				city = cityNameEn;
			}
			// String.valueOf turns a null name into the text "null". An empty province with a null
			// country code gives "name, null".
			StringBuilder builder = new StringBuilder(String.valueOf(city));
			builder.append(", ");
			builder.append(countryCode);
			return builder.toString();
		}
		String city;
		if (language == 0) {
			city = cityNameFr;
		} else {
			city = cityNameEn;
		}
		StringBuilder builder = new StringBuilder(String.valueOf(city));
		builder.append(", ");

		builder.append(provinceCode);
		return builder.toString();
	}

	public final String getCountryCode() {
		return countryCode;
	}

	/**
	 * Any non-null postal code wins over the province and country branches, and postalCode starts
	 * as "". The other two branches are reached only when postalCode is null.
	 */
	public final String getFullDisplayName(final int language) {
		if (postalCode != null) {
			String city;
			if (language == 0) {
				city = cityNameFr;
			} else {
				city = cityNameEn;
			}
			StringBuilder builder = new StringBuilder(String.valueOf(city));
			builder.append(", ");
			String res;
			// A six-character code is split three plus three. For example, "K1A0B1" becomes "K1A
			// 0B1". A five-digit ZIP such as "12345" is kept as it is.
			if (postalCode.length() == 6) {
				res = postalCode.substring(0, 3) + " "
						+ postalCode.substring(3);
			} else {
				res = postalCode;
			}
			builder.append(res);
			return builder.toString();
		}
		if (provinceCode == null || provinceCode.length() <= 0
				|| isInternational()) {
			String city;
			if (language == 0) {
				city = cityNameFr;
			} else {
				city = cityNameEn;
			}
			StringBuilder builder = new StringBuilder(String.valueOf(city));
			builder.append(", ");
			builder.append(countryCode);
			return builder.toString();
		}

		String city;
		if (language == 0) {
			city = cityNameFr;
		} else {
			city = cityNameEn;
		}
		StringBuilder builder = new StringBuilder(String.valueOf(city));
		builder.append(", ");

		builder.append(provinceCode);
		return builder.toString();
	}

	public final Double getLatitude() {
		return latitude;
	}

	public final Double getLongitude() {
		return longitude;
	}

	public final Integer getListIndex() {
		return listIndex;
	}

	public final CitySource getCitySource() {
		return citySource;
	}

	public final LocationType getCityType() {
		return cityType;
	}

	public final String getGridIndex() {
		return gridIndex;
	}

	/**
	 * Returns null or any value whose length is not six unchanged. Otherwise it inserts a space
	 * after the third character, so "H2X1Y4" becomes "H2X 1Y4".
	 */
	public final String getFormattedPostalCode() {

		if (postalCode == null || postalCode.length() != 6)
			return postalCode;

		return postalCode.substring(0, 3) + " " + postalCode.substring(3);
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final String getPrizmCode() {
		return prizmCode;
	}

	public final String getAdCountryProv() {
		return adCountryProv;
	}

	public final String getAdLocation() {
		return adLocation;
	}

	public final boolean hasAdInfo() {
		return adCountryProv != null && adLocation != null;
	}

	/**
	 * compareToIgnoreCase makes "ca" and "CA" match the same way. A null country code is neither
	 * Canada nor the United States.
	 */
	public final boolean isCanada() {
		return countryCode != null && countryCode.compareToIgnoreCase("CA") == 0;
	}

	public final boolean isUnitedStates() {
		return countryCode != null && countryCode.compareToIgnoreCase("US") == 0;
	}

	/**
	 * True only for a non-null code other than CA or US. A null code returns false, so callers
	 * treat an unknown country like a domestic one.
	 */
	public final boolean isInternational() {
		return countryCode != null
				&& countryCode.compareToIgnoreCase("CA") != 0
				&& countryCode.compareToIgnoreCase("US") != 0;
	}

	/**
	 * Always uses the English names. Example: "Ottawa, Ontario, Canada" when the English province
	 * name is set and the country is CA or US, otherwise "Ottawa, Canada".
	 */
	public final String getLocationName() {
		if (provinceNameEn != null && provinceNameEn.length() > 0
				&& !isInternational()) {
			StringBuilder builder = new StringBuilder(String.valueOf(cityNameEn));
			builder.append(", ");
			builder.append(provinceNameEn);
			builder.append(", ");
			builder.append(countryNameEn);
			return builder.toString();
		}
		StringBuilder builder = new StringBuilder(String.valueOf(cityNameEn));
		builder.append(", ");
		builder.append(countryNameEn);
		return builder.toString();
	}

	/**
	 * Same shape as getLocationName but with the province code instead of its name. Example:
	 * "Ottawa, ON, Canada".
	 */
	public final String getLocationNameWithProvince() {

		if (provinceCode != null && provinceCode.length() > 0
				&& !isInternational()) {
			StringBuilder builder = new StringBuilder(String.valueOf(cityNameEn));
			builder.append(", ");
			builder.append(provinceCode);
			builder.append(", ");
			builder.append(countryNameEn);
			return builder.toString();
		}
		StringBuilder builder = new StringBuilder(String.valueOf(cityNameEn));
		builder.append(", ");
		builder.append(countryNameEn);
		return builder.toString();
	}

	/**
	 * Gives "Ottawa: ON". With no province code it gives "Ottawa: null", because StringBuilder
	 * appends a null String as "null".
	 */
	public final String getTitleWithProvince() {
		StringBuilder builder = new StringBuilder(String.valueOf(cityNameEn));
		builder.append(": ");
		builder.append(provinceCode);
		return builder.toString();
	}

	/**
	 * Zero tells Android the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes null values as sentinels the Parcel constructor maps back: -1 for integers, "" for
	 * strings, NaN for doubles and Long.MIN_VALUE for lastUpdate. This order is the wire format;
	 * reordering any write breaks unparcelling.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// A real id of -1 cannot be told apart from null, so it comes back as null.
		out.writeInt((id != null) ? id : -1);
		out.writeString((placeCode != null) ? placeCode : "");
		out.writeString((gridIndex != null) ? gridIndex : "");
		out.writeString((postalCode != null) ? postalCode : "");
		out.writeString((prizmCode != null) ? prizmCode : "");
		out.writeString((cityNameFr != null) ? cityNameFr : "");
		out.writeString((cityNameEn != null) ? cityNameEn : "");
		out.writeString((provinceCode != null) ? provinceCode : "");
		out.writeString((provinceNameFr != null) ? provinceNameFr : "");
		out.writeString((provinceNameEn != null) ? provinceNameEn : "");
		out.writeString((countryCode != null) ? countryCode : "");
		out.writeString((countryNameFr != null) ? countryNameFr : "");
		out.writeString((countryNameEn != null) ? countryNameEn : "");
		// NaN marks a missing coordinate. A stored NaN coordinate therefore unparcels as null.
		out.writeDouble((latitude != null) ? latitude.doubleValue()
				: Double.NaN);
		out.writeDouble((longitude != null) ? longitude.doubleValue()
				: Double.NaN);
		out.writeString((adCountryProv != null) ? adCountryProv : "");
		out.writeString((adLocation != null) ? adLocation : "");
		out.writeInt((listIndex != null) ? listIndex.intValue() : -1);
		// Enums travel as their ordinal. A null type is written as CITY and a null source as
		// MANUAL, so nulls do not survive the round trip.
		out.writeInt((cityType != null) ? cityType.ordinal()
				: LocationType.CITY.ordinal());
		out.writeInt((citySource != null) ? citySource.ordinal()
				: CitySource.MANUAL.ordinal());
		out.writeLong((lastUpdate != null) ? lastUpdate.longValue()
				: Long.MIN_VALUE);
		// The flag is encoded as 1 or 0. The reader treats only 1 as true.
		out.writeInt(selected ? 1 : 0);
	}

	/**
	 * Android looks up this public static field by name to rebuild parcelled City objects.
	 */
	public static final Parcelable.Creator CREATOR = new CityCreator();

	/**
	 * Reads values in exactly the order writeToParcel writes them. Each sentinel is mapped back to
	 * null, except for gridIndex and postalCode, which fall back to "". A field that was an empty
	 * string before parcelling also comes back as null.
	 */
	City(Parcel in) {
		int i = in.readInt();
		// Autoboxing turns the raw int back into an Integer only when it is not the -1 sentinel.
		id = (i != -1) ? i : null;
		String str;

		str = in.readString();
		placeCode = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		// Unlike the other strings, these two return to their "" defaults so that hasLocationCode
		// keeps working on length checks.
		gridIndex = (str.compareTo("") != 0) ? str : "";
		str = in.readString();
		postalCode = (str.compareTo("") != 0) ? str : "";
		str = in.readString();
		prizmCode = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		cityNameFr = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		cityNameEn = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		provinceCode = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		provinceNameFr = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		provinceNameEn = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		countryCode = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		countryNameFr = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		countryNameEn = (str.compareTo("") != 0) ? str : null;
		double dv = in.readDouble();
		latitude = !Double.isNaN(dv) ? dv : null;
		dv = in.readDouble();
		longitude = !Double.isNaN(dv) ? dv : null;
		str = in.readString();
		adCountryProv = (str.compareTo("") != 0) ? str : null;
		str = in.readString();
		adLocation = (str.compareTo("") != 0) ? str : null;
		i = in.readInt();
		listIndex = (i != -1) ? i : null;
		i = in.readInt();
		// The stored ordinals are passed to the fromId lookups of the enum types.
		cityType = LocationType.fromId(i);
		i = in.readInt();
		citySource = CitySource.fromId(i);
		long l = in.readLong();
		lastUpdate = (l != Long.MIN_VALUE) ? l : null;
		i = in.readInt();
		selected = (i == 1);

	}

	/**
	 * Returns null unless the parser's current element is named "location", ignoring case. New
	 * cities get id -1, lastUpdate 0 and the given type. Attribute names are matched ignoring
	 * case, and unknown ones are skipped.
	 */
	public static City fromXml(XmlPullParser parser, LocationType cityType) {
		City city = null;

		try {
			if (parser.getName().equalsIgnoreCase("location")) {

				city = new City();

				// These defaults are set before the attribute loop so a partly parsed city still
				// has them.
				city.id = -1;
				city.cityType = cityType;
				city.lastUpdate = (long) 0;

				for (int i = 0; i < parser.getAttributeCount(); i++) {

					String attributeName = parser.getAttributeName(i);
					if (attributeName.equalsIgnoreCase("code")) {
						city.placeCode = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("provCode")) {
						city.provinceCode = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("countryCode")) {
						city.countryCode = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("nameEn")) {
						city.cityNameEn = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("nameFr")) {
						city.cityNameFr = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("provNameEn")) {
						city.provinceNameEn = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("provNameFr")) {
						city.provinceNameFr = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("countryNameEn")) {
						city.countryNameEn = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("countryNameFr")) {
						city.countryNameFr = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("latitude")) {
						// Double.valueOf throws NumberFormatException on a non-numeric value. That
						// ends the loop early, and the catch below keeps the city built so far.
						city.latitude = Double
								.valueOf(parser.getAttributeValue(i));
					} else if (attributeName.equalsIgnoreCase("longitude")) {
						city.longitude = Double
								.valueOf(parser.getAttributeValue(i));
					} else if (attributeName.equalsIgnoreCase("postalCode")) {
						city.postalCode = parser.getAttributeValue(i);
					} else if (attributeName
							.equalsIgnoreCase("postalCodeLocationCode")) {
						city.gridIndex = parser.getAttributeValue(i);
					} else if (attributeName
							.equalsIgnoreCase("postalCodePrizmC2")) {
						city.prizmCode = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("adCountryProv")) {
						city.adCountryProv = parser.getAttributeValue(i);
					} else if (attributeName.equalsIgnoreCase("adLocation")) {
						city.adLocation = parser.getAttributeValue(i);
					}
				}
			}
		} catch (Exception e) {
			// keep whatever was parsed before the failure
		}

		return city;
	}

	// Accepts a 5-digit ZIP code or a Canadian postal code, with an optional
	// space in the middle
	public static boolean isPostalCode(String code) {
		if (code == null)
			return false;
		// The input is upper-cased first, so lower-case letters are accepted. Examples: "12345"
		// matches, "k1a 0b1" and "K1A0B1" match, and "1234" does not.
		return code.toUpperCase().matches(
				"(^\\d{5}$)|(^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1}\\s?\\d{1}[A-Z]{1}\\d{1}$)");
	}

	/**
	 * Maps the cursor's current row, so the caller must have moved the cursor onto a row.
	 * getColumnIndex gives -1 for a missing column, and each field is set only when its column
	 * exists and is not SQL NULL; otherwise the defaults stay.
	 */
	public static City fromCursor(Cursor cursor) {

		City city = null;

		int iId;
		int iPlaceCode;
		int iGridIndex;
		int iPostalCode;
		int iPrizmCode;
		int iCityNameFr;
		int iCityNameEn;
		int iProvinceCode;
		int iProvinceNameFr;
		int iProvinceNameEn;
		int iCountryCode;
		int iCountryNameFr;
		int iCountryNameEn;
		int iLatitude;
		int iLongitude;
		int iAdCountryProv;
		int iAdLocation;
		int iListIndex;
		int iCityType;
		int iCitySource;
		int iLastUpdate;

		try {
			// Column names must match the projections used by the query methods below, including
			// the EN and FR suffixes.
			iId = cursor.getColumnIndex("_id");
			iPlaceCode = cursor.getColumnIndex("placeCode");
			iPostalCode = cursor.getColumnIndex("postalCode");
			iGridIndex = cursor.getColumnIndex("gridIndex");
			iPrizmCode = cursor.getColumnIndex("prizmCode");
			iCityNameEn = cursor.getColumnIndex("cityNameEN");
			iCityNameFr = cursor.getColumnIndex("cityNameFR");
			iProvinceCode = cursor.getColumnIndex("provinceCode");
			iProvinceNameFr = cursor.getColumnIndex("provinceNameFR");
			iProvinceNameEn = cursor.getColumnIndex("provinceNameEN");
			iCountryCode = cursor.getColumnIndex("countryCode");
			iCountryNameFr = cursor.getColumnIndex("countryNameFR");
			iCountryNameEn = cursor.getColumnIndex("countryNameEN");
			iLatitude = cursor.getColumnIndex("latitude");
			iLongitude = cursor.getColumnIndex("longitude");
			iAdCountryProv = cursor.getColumnIndex("adCountryProv");
			iAdLocation = cursor.getColumnIndex("adLocation");
			iListIndex = cursor.getColumnIndex("listIndex");
			iCityType = cursor.getColumnIndex("cityType");
			iCitySource = cursor.getColumnIndex("citySource");
			iLastUpdate = cursor.getColumnIndex("lastUpdate");

			// The city is created only after every index lookup has succeeded. A failure in this
			// block returns null rather than a half-built city.
			city = new City();
		} catch (Exception e) {
			return null;
		}

		try {
			// The -1 check comes first, because passing -1 to isNull or a getter would throw. Such
			// an exception is caught below and stops reading at that column.
			if (iId != -1 && !cursor.isNull(iId))
				city.id = cursor.getInt(iId);

			if (iPlaceCode != -1 && !cursor.isNull(iPlaceCode))
				city.placeCode = cursor.getString(iPlaceCode);

			if (iPostalCode != -1 && !cursor.isNull(iPostalCode))
				city.postalCode = cursor.getString(iPostalCode);

			if (iGridIndex != -1 && !cursor.isNull(iGridIndex))
				city.gridIndex = cursor.getString(iGridIndex);

			if (iPrizmCode != -1 && !cursor.isNull(iPrizmCode))
				city.prizmCode = cursor.getString(iPrizmCode);

			if (iCityNameEn != -1 && !cursor.isNull(iCityNameEn))
				city.cityNameEn = cursor.getString(iCityNameEn);

			if (iCityNameFr != -1 && !cursor.isNull(iCityNameFr))
				city.cityNameFr = cursor.getString(iCityNameFr);

			if (iProvinceCode != -1 && !cursor.isNull(iProvinceCode))
				city.provinceCode = cursor.getString(iProvinceCode);

			if (iProvinceNameFr != -1 && !cursor.isNull(iProvinceNameFr))
				city.provinceNameFr = cursor.getString(iProvinceNameFr);

			if (iProvinceNameEn != -1 && !cursor.isNull(iProvinceNameEn))
				city.provinceNameEn = cursor.getString(iProvinceNameEn);

			if (iCountryCode != -1 && !cursor.isNull(iCountryCode))
				city.countryCode = cursor.getString(iCountryCode);

			if (iCountryNameFr != -1 && !cursor.isNull(iCountryNameFr))
				city.countryNameFr = cursor.getString(iCountryNameFr);

			if (iCountryNameEn != -1 && !cursor.isNull(iCountryNameEn))
				city.countryNameEn = cursor.getString(iCountryNameEn);

			if (iLatitude != -1 && !cursor.isNull(iLatitude))
				city.latitude = cursor.getDouble(iLatitude);

			if (iLongitude != -1 && !cursor.isNull(iLongitude))
				city.longitude = cursor.getDouble(iLongitude);

			if (iAdCountryProv != -1 && !cursor.isNull(iAdCountryProv))
				city.adCountryProv = cursor.getString(iAdCountryProv);

			if (iAdLocation != -1 && !cursor.isNull(iAdLocation))
				city.adLocation = cursor.getString(iAdLocation);

			if (iListIndex != -1 && !cursor.isNull(iListIndex))
				city.listIndex = cursor.getInt(iListIndex);

			if (iCitySource != -1 && !cursor.isNull(iCitySource))
				city.citySource = CitySource.fromId(cursor
						.getInt(iCitySource));

			if (iCityType != -1 && !cursor.isNull(iCityType))
				city.cityType = LocationType.fromId(cursor.getInt(iCityType));

			if (iLastUpdate != -1 && !cursor.isNull(iLastUpdate))
				city.lastUpdate = cursor.getLong(iLastUpdate);
		} catch (Exception e) {
			// keep whatever was read before the failure
		}

		return city;
	}

	/**
	 * Looks up one row by _id and maps it with fromCursor. Any exception, including a null cursor,
	 * is swallowed, and the method then returns null.
	 */
	public static City queryCity(Context context, int id) {

		Cursor cursor = null;

		try {

			String PROJECTION[] = { "_id", "placeCode", "gridIndex",
					"postalCode", "prizmCode", "cityNameEN", "cityNameFR",
					"provinceCode", "provinceNameFR", "provinceNameEN",
					"countryCode", "countryNameFR", "countryNameEN", "latitude",
					"longitude", "adCountryProv", "adLocation", "listIndex",
					"cityType", "citySource", "lastUpdate" };

			// Construct query
			String mSelectionClause = "_id=?";
			String mSelectionArgs[] = { String.valueOf(id) };

			ContentResolver cr = context.getContentResolver();

			cursor = cr.query(CityTable.CONTENT_URI, PROJECTION,
					mSelectionClause, mSelectionArgs, null);

			// An empty result falls through to return null. Otherwise the first row is mapped.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				City city = City.fromCursor(cursor);

				return city;
			}

		} catch (Exception e) {

		} finally {
			// The finally block also runs after the return above. The inner catch absorbs the
			// NullPointerException when the query never produced a cursor.
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * Same lookup as queryCity, but it also marks the found city as selected.
	 */
	public static City getCity(Context context, int id) {

		City city = queryCity(context, id);
		if (city != null)
			city.selected = true;
		return city;
	}

	/**
	 * A non-negative id is looked up and may give null. A negative id gives a new blank city
	 * without touching the provider.
	 */
	public static City getOrCreateCity(Context context, int id) {

		City city;
		if (id >= 0) {
			city = queryCity(context, id);
		} else {
			// Integer.MIN_VALUE tags this city as not yet stored. Every other field keeps its
			// constructor default, including a null cityType.
			city = new City();
			city.id = Integer.MIN_VALUE;
		}

		if (city != null)
			city.selected = true;
		return city;
	}

	/**
	 * Adds an optional source filter to the id lookup. Unlike the other getCity, it does not set
	 * selected.
	 */
	public static City getCity(Context context, int id,
			CitySource citySource) {

		Cursor cursor = null;

		try {

			String PROJECTION[] = { "_id", "placeCode", "gridIndex",
					"postalCode", "prizmCode", "cityNameEN", "cityNameFR",
					"provinceCode", "provinceNameFR", "provinceNameEN",
					"countryCode", "countryNameFR", "countryNameEN", "latitude",
					"longitude", "adCountryProv", "adLocation", "listIndex",
					"cityType", "citySource", "lastUpdate" };

			// Construct query

			String mSelectionClause;
			String mSelectionArgs[];
			// The source is matched by its ordinal as text, the same encoding writeToParcel uses.
			if (citySource != null) {
				mSelectionClause = "_id=? AND citySource=?";
				mSelectionArgs = new String[] { String.valueOf(id),
						String.valueOf(citySource.ordinal()) };
			} else {
				mSelectionClause = "_id=?";
				mSelectionArgs = new String[] { String.valueOf(id) };
			}

			ContentResolver cr = context.getContentResolver();

			cursor = cr.query(CityTable.CONTENT_URI, PROJECTION,
					mSelectionClause, mSelectionArgs, null);

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				City city = City.fromCursor(cursor);

				return city;
			}

		} catch (Exception e) {

		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * Defaults the order to ascending listIndex.
	 */
	public static City[] getCities(Context context,
			final CitySource citySource, int exceptId) {

		return getCities(context, citySource, exceptId, "listIndex ASC");
	}

	/**
	 * Returns an array with the exceptId city first, when that id is non-negative and found, and
	 * then every row for the source, or all rows when citySource is null, in sortOrder. It returns
	 * null when both parts are empty. Unlike queryCity, provider exceptions reach the caller here,
	 * although each cursor is closed.
	 */
	public static City[] getCities(Context context,
			final CitySource citySource, int exceptId, String sortOrder) {

		City city;
		Cursor cursor = null;
		City[] cities = null;
		City mainCity = null;

		String PROJECTION[] = { "_id", "placeCode", "gridIndex", "postalCode",
				"prizmCode", "cityNameEN", "cityNameFR", "provinceCode",
				"provinceNameFR", "provinceNameEN", "countryCode",
				"countryNameFR", "countryNameEN", "latitude", "longitude",
				"adCountryProv", "adLocation", "listIndex", "cityType",
				"citySource", "lastUpdate" };

		// A negative exceptId skips this lookup, so no leading city is added.
		if (exceptId >= 0) {

			String mSelectionClause = "_id=?";
			String mSelectionArgs[] = { String.valueOf(exceptId) };

			ContentResolver cr = context.getContentResolver();

			cursor = cr.query(CityTable.CONTENT_URI, PROJECTION,
					mSelectionClause, mSelectionArgs, null);

			try {

				// moveToNext on a fresh cursor moves it to the first row. If there is no row,
				// mainCity stays null and the array gets no leading slot.
				if (cursor.moveToNext()) {

					mainCity = City.fromCursor(cursor);
					if (mainCity != null)
						mainCity.selected = true;
				}

			} finally {
				cursor.close();
			}

		}

		String mSelectionClause = null;
		String mSelectionArgs[] = null;

		if (citySource != null) {
			mSelectionClause = "citySource=?";
			mSelectionArgs = new String[] { String.valueOf(citySource.ordinal()) };
		}

		ContentResolver cr = context.getContentResolver();

		// The main city's row is not excluded from this query. If it also matches the source
		// filter, it appears twice: at index 0 with selected set, and at its sorted position.
		cursor = cr.query(CityTable.CONTENT_URI, PROJECTION, mSelectionClause,
				mSelectionArgs, sortOrder);

		try {

			// The size is the row count plus one for a found main city. For example, main city id
			// 3 and four rows for the source give an array of length five, with the main city at
			// index 0 and the rows at indexes 1 to 4.
			int len = 0;
			int iLen = cursor.getCount();
			if (mainCity != null)
				++iLen;
			if (iLen > 0) {
				cities = new City[iLen];
				if (mainCity != null)
					cities[len++] = mainCity;
			} else {
				cities = null;
			}

			// When iLen is 0, the cursor has no rows, so this loop never writes into the null
			// array.
			while (cursor.moveToNext()) {
				city = City.fromCursor(cursor);
				cities[len++] = city;
			}

		} finally {
			cursor.close();
		}

		return cities;
	}

	/**
	 * With no public constructor, instances come only from the static factories in this class or
	 * from the Parcel constructor.
	 */
	private City() {
	}
}
