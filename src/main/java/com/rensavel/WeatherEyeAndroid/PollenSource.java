/*
 * Holds one pollen source row read from a cursor. Each column is kept as a nullable boxed value,
 * so a missing column or SQL NULL stays distinct from zero. The column names match
 * PollenSourceContract's projection map. The getters expose the raw values, while getLocalizedName
 * and getLevelColorResId turn the name and level into display resources.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.res.Resources;
import android.database.Cursor;

public final class PollenSource
{

    private Integer concentration;
    private Integer id;
    private Integer index;
    private Integer level;
    private String name;
    private Integer number;

    private PollenSource()
    {
        id = null;
        number = null;
        name = null;
        concentration = null;
        level = null;
        index = null;
    }

    public static PollenSource fromCursor(Cursor cursor)
    {
        PollenSource pollensource;
        int i;
        int j;
        int k;
        int l;
        int i1;
        int j1;
        pollensource = new PollenSource();
        // getColumnIndex returns -1 for a column absent from the query. Each field is therefore
        // set only when its column exists and holds a non-null value; otherwise it stays null from
        // the constructor.
        i = cursor.getColumnIndex("_id");
        j = cursor.getColumnIndex("sourceNumber");
        k = cursor.getColumnIndex("sourceName");
        l = cursor.getColumnIndex("concentrationPerM3");
        i1 = cursor.getColumnIndex("level");
        j1 = cursor.getColumnIndex("sourceIndex");
        if (i != -1 && !cursor.isNull(i))
        {
            pollensource.id = Integer.valueOf(cursor.getInt(i));
        }
        if (j != -1 && !cursor.isNull(j))
        {
            pollensource.number = Integer.valueOf(cursor.getInt(j));
        }
        if (k != -1 && !cursor.isNull(k))
        {
            pollensource.name = cursor.getString(k);
        }
        if (l != -1 && !cursor.isNull(l))
        {
            pollensource.concentration = Integer.valueOf(cursor.getInt(l));
        }
        if (i1 != -1 && !cursor.isNull(i1))
        {
            pollensource.level = Integer.valueOf(cursor.getInt(i1));
        }
        if (j1 != -1 && !cursor.isNull(j1))
        {
            pollensource.index = Integer.valueOf(cursor.getInt(j1));
        }
        return pollensource;
    }

    public final Integer getConcentration()
    {
        return concentration;
    }

    public final String getLocalizedName(Resources resources)
    {
        // A name with an entry in ConditionLookup.pollenIcons is resolved to that string resource;
        // any other name is returned unchanged.
        Integer integer = ConditionLookup.pollenIcons.get(name);
        if (integer != null)
        {
            return resources.getString(integer.intValue());
        } else
        {
            return name;
        }
    }

    public final Integer getIndex()
    {
        return index;
    }

    public final Integer getLevel()
    {
        return level;
    }

    public final int getLevelColorResId()
    {
        // This unboxes level, so it needs a level that was read from the cursor. Levels 0 and 1
        // share the low color, and any value above 3 or below 0 falls to very high; for example, 5
        // or -1 gives pollen_level_very_high.
        switch (level.intValue())
        {
        case 0:
        case 1:
            return R.color.pollen_level_low;
        case 2:
            return R.color.pollen_level_moderate;
        case 3:
            return R.color.pollen_level_high;
        default:
            return R.color.pollen_level_very_high;
        }
    }
}
