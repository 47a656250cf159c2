package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
   <p>Holds metadata and text for a severe weather warning.</p>
*/
public class Warning implements Parcelable, Comparable
{
    /**
       Parcelable boilerplate.
    */
    public static final Parcelable.Creator CREATOR = new WarningCreator();

    /**
       The source of this warning (EC, NWS, NAADS,...).
    */
    private String  source;

    /**
       The associated database row identification number.
    */
    private Integer rowId;

    /**
       The language identifier of the text of this Warning.
    */
    private Integer languageId;

    /**
       The location of this Warning.
    */
    private String  location;

    /**
       The warning identifier.
    */
    private String  warningId;

    /**
       The name of this Warning.
    */
    private String  title;

    /**
       The number of this warning.
    */
    private String  number;

    /**
       The full text of this warning.
    */
    private String  message;

    /**
       The status of this warning.
    */
    private String  status;

    /**
       Additional text concerning this warning.
    */
    private String  discussion;

    /**
       The dateTime when this Warning was issued.
    */
    private Long    issuedGmt;

    /**
       The dateTime when this warning expires.
    */
    private Long    expirationGmt;

    /**
       The type identifier.
    */
    private Integer type;

    /**
       The relative importance of this warning, derived from its source.
    */
    private Integer priority;

    /**
       Clear all fields to defaults.
    */
    private void clearFields()
    {
	// Priority is not reset here. Both constructors assign it afterwards from source.
	rowId          = null;
	languageId     = null;
	source         = null;
	location       = null;
	number         = null;
	discussion     = null;
	warningId      = null;
	title          = null;
	message        = null;
	status         = null;
	type           = null;
	issuedGmt      = null;
	expirationGmt  = null;
    }

    /**
       Empty constructor.
    */
    private Warning()
    {
	clearFields();
    }

    /**
       <p>Construct a warning from SQLite cursor data.
          The cursor should be positioned at the current record.</p>
       @param cursor the SQLite cursor on the warning data
    */
    public static Warning fromCursor(Cursor cursor)
    {
	final Warning warning = new Warning();

	// A column absent from the cursor's projection yields -1 and is skipped, leaving that field
	// null.
	final int idRowId          = cursor.getColumnIndex("_id");
	final int idLanguageId     = cursor.getColumnIndex("language");
	final int idSource         = cursor.getColumnIndex("source");
	final int idLocation       = cursor.getColumnIndex("location");
	// Several column names differ from the field names: "n" is number, "name" is title and "dtGmt"
	// is issuedGmt.
	final int idNumber         = cursor.getColumnIndex("n");
	final int idDescription    = cursor.getColumnIndex("discussion");
	final int idWarningId      = cursor.getColumnIndex("warningId");
	final int idTitle          = cursor.getColumnIndex("name");
	final int idMessage        = cursor.getColumnIndex("message");
	final int idStatus         = cursor.getColumnIndex("status");
	final int idType           = cursor.getColumnIndex("type");
	final int idIssuedGmt      = cursor.getColumnIndex("dtGmt");
	final int idExpirationGmt  = cursor.getColumnIndex("expirationGmt");

	// The isNull checks keep SQL NULL as a Java null rather than a default number.
	if (-1 != idRowId && !cursor.isNull(idRowId)) {
	    warning.rowId = cursor.getInt(idRowId);
	}
	if (-1 != idLanguageId && !cursor.isNull(idLanguageId)) {
	    warning.languageId = cursor.getInt(idLanguageId);
	}
	if (-1 != idSource && !cursor.isNull(idSource)) {
	    warning.source = cursor.getString(idSource);
	}
	if (-1 != idLocation && !cursor.isNull(idLocation)) {
	    warning.location = cursor.getString(idLocation);
	}
	if (-1 != idNumber && !cursor.isNull(idNumber)) {
	    warning.number = cursor.getString(idNumber);
	}
	if (-1 != idDescription && !cursor.isNull(idDescription)) {
	    warning.discussion = cursor.getString(idDescription);
	}
	if (-1 != idWarningId && !cursor.isNull(idWarningId)) {
	    warning.warningId = cursor.getString(idWarningId);
	}
	if (-1 != idTitle && !cursor.isNull(idTitle)) {
	    warning.title = cursor.getString(idTitle);
	}
	if (-1 != idMessage && !cursor.isNull(idMessage)) {
	    warning.message = cursor.getString(idMessage);
	}
	if (-1 != idStatus && !cursor.isNull(idStatus)) {
	    warning.status = cursor.getString(idStatus);
	}
	if (-1 != idType && !cursor.isNull(idType)) {
	    warning.type = cursor.getInt(idType);
	}
	if (-1 != idIssuedGmt && !cursor.isNull(idIssuedGmt)) {
	    warning.issuedGmt = cursor.getLong(idIssuedGmt);
	}
	if (-1 != idExpirationGmt && !cursor.isNull(idExpirationGmt)) {
	    warning.expirationGmt = cursor.getLong(idExpirationGmt);
	}

	// find priority from source
	if (null != warning.source) {
	    // Source names match without regard to case. EC is 0, NWS is 1 and NAADS is 2. Any other
	    // source, or a null one, is 3. Lower numbers sort first. The parcel constructor repeats
	    // this mapping, so the two must change together.
	    if (0 == warning.source.compareToIgnoreCase("EC")) {
		warning.priority = 0;
	    } else if (0 == warning.source.compareToIgnoreCase("NWS")) {
		warning.priority = 1;
	    } else if (0 == warning.source.compareToIgnoreCase("NAADS")) {
		warning.priority = 2;
	    } else {
		warning.priority = 3;
	    }
	} else {
	    // default
	    warning.priority = 3;
	}

	return warning;
    }

    /**
       Parcel constructor.
    */
    private Warning(Parcel source)
    {
	clearFields();

	int    integer;
	String string;

	// Reads must follow exactly the order writeToParcel uses. Priority is not in the parcel and is
	// recomputed from source below.
	integer = source.readInt();
	// -1 marks null, so a stored value of -1 comes back as null.
	rowId = (integer != -1 ? Integer.valueOf(integer) : null);
	integer = source.readInt();
	languageId = (integer != -1 ? Integer.valueOf(integer) : null);
	string = source.readString();
	// writeToParcel never writes a null string, so compareTo has a non-null receiver. An empty
	// string comes back as null.
	this.source = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	location = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	number = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	warningId = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	title = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	message = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	status = (0 == string.compareTo("") ? null : string);
	string = source.readString();
	discussion = (0 == string.compareTo("") ? null : string);
	integer = source.readInt();
	type = (integer != -1 ? Integer.valueOf(integer) : null);

	long longInteger = source.readLong();
	// Long.MIN_VALUE marks a null timestamp.
	issuedGmt = (longInteger != Long.MIN_VALUE ? Long.valueOf(longInteger) : null);
	longInteger = source.readLong();
	expirationGmt = (longInteger != Long.MIN_VALUE ? Long.valueOf(longInteger) : null);

	// find priority from source
	if (null != this.source) {
	    if (0 == this.source.compareToIgnoreCase("EC")) {
		priority = 0;
	    } else if (0 == this.source.compareToIgnoreCase("NWS")) {
		priority = 1;
	    } else if (0 == this.source.compareToIgnoreCase("NAADS")) {
		priority = 2;
	    } else {
		priority = 3;
	    }
	} else {
	    // default
	    priority = 3;
	}
    }

    /**
       Parcel constructor used by the creator.
    */
    Warning(Parcel source, byte unused)
    {
	// Package-visible route to the private Parcel constructor. The byte argument only gives it a
	// distinct signature.
	this(source);
    }

    /**
       Describe contents.
    */
    public int describeContents()
    {
	return 0;
    }

    /**
       Write to a Parcel.
    */
    public void writeToParcel(Parcel dest, int flags)
    {
	// Nulls are written as markers (-1, "" or Long.MIN_VALUE), and the order must match
	// Warning(Parcel).
	dest.writeInt((null != rowId ? rowId.intValue() : -1));
	dest.writeInt((null != languageId ? languageId.intValue() : -1));
	dest.writeString((null != source ? source : ""));
	dest.writeString((null != location ? location : ""));
	dest.writeString((null != number ? number : ""));
	dest.writeString((null != warningId ? warningId : ""));
	dest.writeString((null != title ? title : ""));
	dest.writeString((null != message ? message : ""));
	dest.writeString((null != status ? status : ""));
	dest.writeString((null != discussion ? discussion : ""));
	dest.writeInt((null != type ? type.intValue() : -1));
	dest.writeLong((null != issuedGmt ? issuedGmt.longValue() : Long.MIN_VALUE));
	dest.writeLong((null != expirationGmt ? expirationGmt.longValue() : Long.MIN_VALUE));
    }

    /**
       Return the discussion attached to this Warning.
       @return String the discussion
    */
    public final String getDiscussion()
    {
	return discussion;
    }

    /**
       Return the title attached to this Warning.
       @return String the title
    */
    public final String getName()
    {
	return title;
    }

    /**
       Return the message attached to this Warning.
       @return String the message
    */
    public final String getMessage()
    {
	return message;
    }

    /**
       Return the Source attached to this Warning.
       @return String the source code (NWS, EC,...)
    */
    public final String getSource()
    {
	return source;
    }

    /**
       Return the issuance timestamp for this Warning.
       @return Long the timestamp
    */
    public final Long getIssuedGmt()
    {
	return issuedGmt;
    }

    /**
       Compare warnings first by source priority, then by type
       (type 1 sorts first).
       @return int the comparison
    */
    @Override
    public int compareTo(Object object)
    {
	// highest priority already
	int result = -1;

	// decide priority
	final Warning warning = (Warning)object;
	// Integer objects are compared with ==, which matches by value only while priorities stay
	// inside the autobox cache (-128 to 127). Priorities 0 to 3 qualify.
	if (priority == warning.priority) {
	    int left  = (null != type ? type.intValue() : 0);
	    int right = (null != warning.type ? warning.type.intValue() : 0);

	    if (left != right) {
		if (right == 1) {
		    result = 1;
		} else if (left != 1) {
		    result = 0;
		}
	    } else {
		result = 0;
	    }
	} else if (priority > warning.priority) {
	    result = 1;
	}

	return result;
    }
}
