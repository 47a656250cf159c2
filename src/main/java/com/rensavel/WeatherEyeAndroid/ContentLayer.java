package com.rensavel.WeatherEyeAndroid;

import android.database.Cursor;

/**
 * Contains data from the ContentLayer table in the database.
 */
public final class ContentLayer {
    private Integer layerId = null;

    private String layerName = null;

    private String contentCode = null;

    // Class should only be initialized via the 'fromCursor' method
    private ContentLayer() {
    }

    /**
     * Initializes a new instance of the ContentLayer using a cursor.
     * 
     * @param cursor
     *            The cursor used to initialize.
     */
    public static ContentLayer fromCursor(Cursor cursor) {
        ContentLayer contentLayer = new ContentLayer();

        // A column missing from the cursor (index -1) or a NULL value leaves the field null, so a
        // partial projection still builds an object.
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("layerName");
        int codeIndex = cursor.getColumnIndex("contentCode");

        if (idIndex != -1 && !cursor.isNull(idIndex)) {
            // Boxed so that a missing id stays null rather than becoming 0.
            contentLayer.layerId = Integer.valueOf(cursor.getInt(idIndex));
        }

        if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
            contentLayer.layerName = cursor.getString(nameIndex);
        }

        if (codeIndex != -1 && !cursor.isNull(codeIndex)) {
            contentLayer.contentCode = cursor.getString(codeIndex);
        }

        return contentLayer;
    }

    /** @return contentCode */
    public final String getContentCode() {
        return contentCode;
    }
}
