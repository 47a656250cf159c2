/*
 * Turns a LocationSearchResult into one scrolling list of up to six sections, always in the order
 * cities, schools, parks, airports, ski resorts and point-cast locations. Each section is a header
 * row, then its result rows, then a closing divider row when it is collapsed and has more than
 * five results. getSectionSize and getSectionPosition hold the layout arithmetic, and getCount,
 * getItemViewType, getSectionType and getCity walk the sections in that same order, adding up
 * section sizes to find the section a list position falls in. getView turns the row kind into one
 * of three inflated layouts.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Provides the interface between the list of suggested locations and the list widget view.
 */
final class LocationListAdapter extends BaseAdapter
{
    // Whether each section is displaying all results (true) or just a few (false)
    private boolean showCities = false;
    /**
     * Only setSectionEnabled changes these flags, and it only sets them from false to true.
     */
    private boolean showSchools = false;
    private boolean showParks = false;
    private boolean showAirports = false;
    private boolean showSkiResorts = false;
    private boolean showPointCast = false;
    
    // Inflater used to create the row views
    private LayoutInflater inflater;
    
    // Data returned in the last location search query
    private LocationSearchResult report;
    /**
     * Supplies the typeface, resources, language index and the containsCity check that getView
     * uses.
     */
    final AddLocationScreen screen;
    
    public LocationListAdapter(AddLocationScreen targetScreen)
    {
        screen = targetScreen;
        // Fetched once here and reused for every row that getView inflates.
        inflater = (LayoutInflater)screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stays null until setReport; while it is null, getCount returns 0 and the row queries
        // return null, -1 or CITY.
        report = null;
    }
    
    /**
     * Returns how many list rows a section takes: zero for a null or empty array, otherwise one
     * header row plus the results, capped at six rows while the section is collapsed and holds
     * more than five results.
     */
    private static int getSectionSize(City[] resultSet, boolean forceFullList)
    {
        int sectionSize;
        
        if ( (resultSet != null) && (resultSet.length > 0) )
        {
            sectionSize = resultSet.length;

            // Example: 8 results collapsed take 6 rows (a header, 4 results and a divider), while
            // the same 8 results expanded take 9 rows.
            if ( !forceFullList && (sectionSize > 5) )
            {
                sectionSize = 5 + 1;
            }
            else
            {
                sectionSize += 1;
            }
        }
        else
        {
            sectionSize = 0;
        }
        
        return sectionSize;
    }

    
    /**
     * Classifies listPosition within one section: 2 for the header at sectionStart, 1 for the last
     * row of a collapsed section with more than five results, 0 for a result row, and -1 when the
     * section is empty or the position lies past its last row. Positions before sectionStart are
     * not rejected, so callers must test the sections in list order and try each one only after
     * all earlier ones missed. The kinds 0, 1 and 2 are the view types that getView switches on.
     */
    private static int getSectionPosition(int sectionSize, int sectionStart, int listPosition, boolean forceFullList, int sectionCount)
    {
        int position = -1;
        
        // sectionStart + sectionSize - 1 is the section's last row; for example, start 6 and size
        // 6 cover positions 6 to 11.
        if ( (sectionSize > 0) && (listPosition <= sectionStart + sectionSize - 1) )
        {
            if ( listPosition == sectionStart )
            {
                position = 2;
            }
            else if ( !forceFullList && (listPosition == sectionStart + sectionSize - 1) && (sectionCount > 5) )
            {
                // sectionCount is the raw result count, not the row count, so a collapsed section
                // with exactly five results (size 6) ends in a result row rather than a divider.
                position = 1;
            }
            else
            {
                position = 0;
            }
        }
        
        return position;
    }
    
    /**
     * Finds the section whose rows contain position by trying each section in list order and
     * moving sectionStart past it on a miss.
     */
    private LocationType getSectionType(int position)
    {
        if ( report == null )
        {
            return LocationType.CITY;
        }

        int sectionStart = 0;
        int sectionSize;
        
        sectionSize = getSectionSize(report.cityResults, showCities);
        // A null array is passed as length 0; getSectionSize already gives 0 rows for it, so the
        // test misses and the section is skipped.
        if ( getSectionPosition(sectionSize, sectionStart, position, showCities, (report.cityResults != null) ? report.cityResults.length : 0) != -1 )
        {
            return LocationType.CITY;
        }
        // Adding this section's row count makes sectionStart the first row of the next section.
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.schoolResults, showSchools);
        if ( getSectionPosition(sectionSize, sectionStart, position, showSchools, (report.schoolResults != null) ? report.schoolResults.length : 0) != -1 )
        {
            return LocationType.SCHOOL;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.parkResults, showParks);
        if ( getSectionPosition(sectionSize, sectionStart, position, showParks, (report.parkResults != null) ? report.parkResults.length : 0) != -1 )
        {
            return LocationType.PARK;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.airportResults, showAirports);
        if ( getSectionPosition(sectionSize, sectionStart, position, showAirports, (report.airportResults != null) ? report.airportResults.length : 0) != -1 )
        {
            return LocationType.AIRPORT;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.skiResults, showSkiResorts);
        if ( getSectionPosition(sectionSize, sectionStart, position, showSkiResorts, (report.skiResults != null) ? report.skiResults.length : 0) != -1 )
        {
            return LocationType.SKI;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.locationResults, showPointCast);
        if ( getSectionPosition(sectionSize, sectionStart, position, showPointCast, (report.locationResults != null) ? report.locationResults.length : 0) != -1 )
        {
            return LocationType.POINTCAST;
        }
        
        // Reached for positions past the last section.
        return LocationType.CITY;
    }
    
    /**
     * Returns the search result shown at a list position, or null for a header or divider row, for
     * a position past the end, or when there is no report.
     */
    public City getCity(int position)
    {
        if ( report == null )
        {
            return null;
        }

        int sectionStart = 0;
        int sectionSize;
        int sectionIndex;
        
        // A null section is skipped without advancing sectionStart, which matches its row count of
        // zero.
        if ( report.cityResults != null )
        {
            sectionSize = getSectionSize(report.cityResults, showCities);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showCities, (report.cityResults != null) ? report.cityResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    // The header occupies sectionStart, so results start one row later; with
                    // cities first, position 1 gives cityResults[0].
                    return report.cityResults[position - sectionStart - 1];
                }
                
                // A header or divider row also ends the search here, so a collapsed section never
                // indexes the results it hides.
                return null;
            }
            
            sectionStart += sectionSize;
        }
        
        if ( report.schoolResults != null )
        {
            sectionSize = getSectionSize(report.schoolResults, showSchools);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showSchools, (report.schoolResults != null) ? report.schoolResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    // Example: 3 cities take rows 0 to 3, so schools start at row 4 and position 5
                    // gives 5 - 4 - 1 = 0, the first school.
                    return report.schoolResults[position - sectionStart - 1];
                }
                
                return null;
            }
            
            sectionStart += sectionSize;
        }
        
        if ( report.parkResults != null )
        {
            sectionSize = getSectionSize(report.parkResults, showParks);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showParks, (report.parkResults != null) ? report.parkResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    return report.parkResults[position - sectionStart - 1];
                }
                
                return null;
            }
            
            sectionStart += sectionSize;
        }
        
        if ( report.airportResults != null )
        {
            sectionSize = getSectionSize(report.airportResults, showAirports);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showAirports, (report.airportResults != null) ? report.airportResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    return report.airportResults[position - sectionStart - 1];
                }
                
                return null;
            }
            
            sectionStart += sectionSize;
        }
        
        if ( report.skiResults != null )
        {
            sectionSize = getSectionSize(report.skiResults, showSkiResorts);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showSkiResorts, (report.skiResults != null) ? report.skiResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    return report.skiResults[position - sectionStart - 1];
                }
                
                return null;
            }
            
            sectionStart += sectionSize;
        }
        
        if ( report.locationResults != null )
        {
            sectionSize = getSectionSize(report.locationResults, showPointCast);
            sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showPointCast, (report.locationResults != null) ? report.locationResults.length : 0);
            if ( sectionIndex != -1 )
            {
                if ( sectionIndex == 0 )
                {
                    return report.locationResults[position - sectionStart - 1];
                }
                
                return null;
            }
        }
        
        // Reached for positions past the last section, including every position when all sections
        // are empty.
        return null;
    }

    /**
     * Expands one section so it shows all its results, then redraws the list; a type outside the
     * six handled ones changes no flag but still notifies.
     */
    public void setSectionEnabled(LocationType type)
    {
        if ( type == LocationType.CITY )
        {
            showCities = true;
        }
        else if ( type == LocationType.SCHOOL )
        {
            showSchools = true;
        }
        else if ( type == LocationType.PARK )
        {
            showParks = true;
        }
        else if ( type == LocationType.AIRPORT )
        {
            showAirports = true;
        }
        else if ( type == LocationType.SKI )
        {
            showSkiResorts = true;
        }
        else if ( type == LocationType.POINTCAST )
        {
            showPointCast = true;
        }
        
        notifyDataSetChanged();
    }
    
    /** Sets the report that populates this list. */
    public void setReport(LocationSearchResult searchResult)
    {
        // The expansion flags are not reset, so sections expanded for an earlier report start out
        // expanded for this one.
        report = searchResult;
        // notifyDataSetChanged makes the list widget query getCount and getView again for the new
        // data.
        notifyDataSetChanged();
    }

    /** Returns the number of items and subheadings in the list. */
    public int getCount()
    {
        // Headers and dividers count as rows too; for example, 8 collapsed cities (6 rows) plus 2
        // parks (3 rows) give 9.
        int count = 0;
        
        if ( report != null )
        {
            count += getSectionSize(report.cityResults, showCities);
            count += getSectionSize(report.schoolResults, showSchools);
            count += getSectionSize(report.parkResults, showParks);
            count += getSectionSize(report.airportResults, showAirports);
            count += getSectionSize(report.skiResults, showSkiResorts);
            count += getSectionSize(report.locationResults, showPointCast);
        }
        
        return count;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
    	// Header and divider rows give null here, just as getCity does.
    	return getCity(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
    	// The row position serves as its id, so an id names a different row once the report or a
    	// flag changes.
    	return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    public int getItemViewType(int position)
    {
        // Walks the sections the same way as getSectionType but returns the row kind: 0 for a
        // result, 1 for a divider, 2 for a header. It is -1 when there is no report or when the
        // position lies past the last section.
        int sectionIndex = -1;
        
        if ( report == null )
        {
            return sectionIndex;
        }

        int sectionStart = 0;
        int sectionSize;
        
        sectionSize = getSectionSize(report.cityResults, showCities);
        if ( (sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showCities, (report.cityResults != null) ? report.cityResults.length : 0)) != -1 )
        {
            return sectionIndex;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.schoolResults, showSchools);
        if ( (sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showSchools, (report.schoolResults != null) ? report.schoolResults.length : 0)) != -1 )
        {
            return sectionIndex;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.parkResults, showParks);
        if ( (sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showParks, (report.parkResults != null) ? report.parkResults.length : 0)) != -1 )
        {
            return sectionIndex;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.airportResults, showAirports);
        if ( (sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showAirports, (report.airportResults != null) ? report.airportResults.length : 0)) != -1 )
        {
            return sectionIndex;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.skiResults, showSkiResorts);
        if ( (sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showSkiResorts, (report.skiResults != null) ? report.skiResults.length : 0)) != -1 )
        {
            return sectionIndex;
        }
        sectionStart += sectionSize;

        sectionSize = getSectionSize(report.locationResults, showPointCast);
        // The last section's answer is returned as is, so a miss here gives -1.
        sectionIndex = getSectionPosition(sectionSize, sectionStart, position, showPointCast, (report.locationResults != null) ? report.locationResults.length : 0);
        
        return sectionIndex;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A view is inflated and given a holder only when convertView is null; otherwise the
        // holder stored in its tag is reused, because the list widget hands back only views of the
        // same type that getItemViewType reported.
        ChartRowHolder holder;
        
        int itemType = getItemViewType(position);
        
        Resources res = screen.getResources();

        if (convertView == null)
        {
            holder = new ChartRowHolder();
            // The holder records the row kind it was built for.
            holder.index = itemType;
            
            switch (itemType)
            {
                case 0:
                    // Result row: its title, value and unit text views.
                    convertView = inflater.inflate(R.layout.location_item, null);
    
                    // Load fonts and show row contents
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.titleView.setTypeface(screen.boldTypeface);
    
                    holder.valueView = (TextView) convertView.findViewById(R.id.value);
                    holder.valueView.setTypeface(screen.boldTypeface);
    
                    holder.unitView = (TextView) convertView.findViewById(R.id.unit);
                    holder.unitView.setTypeface(screen.boldTypeface);
    
                    break;
                    
                case 1:
                    // Divider row: its title and header text views.
                    convertView = inflater.inflate(R.layout.location_divider, null);
    
                    // Load fonts and show row contents
                    holder.titleView = (TextView) convertView.findViewById(R.id.divider_title);
                    holder.titleView.setTypeface(screen.boldTypeface);
    
                    holder.valueView = (TextView) convertView.findViewById(R.id.header);
                    holder.valueView.setTypeface(screen.boldTypeface);
        
                    break;
                    
                case 2:
                    // Header row: one title view with a one-pixel drop shadow, and valueView left
                    // null.
                    convertView = inflater.inflate(R.layout.location_sub_header, null);
    
                    // Load fonts and show row contents
                    holder.titleView = (TextView) convertView.findViewById(R.id.sub_header);
                    holder.titleView.setShadowLayer(1.f, 0.f, 1.f, screen.getResources().getColor(R.color.clear_selector));
                    holder.titleView.setTypeface(screen.boldTypeface);
        
                    holder.valueView = null;

                    break;
                    
                default:
                    break;
            }
            
            if ( holder.titleView != null )
            {
                holder.titleView.setTypeface(screen.boldTypeface);
            }
            
            if ( holder.valueView != null )
            {
                holder.valueView.setTypeface(screen.boldTypeface);
            }
            
            if ( holder.unitView != null )
            {
                holder.unitView.setTypeface(screen.boldTypeface);
            }
            
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChartRowHolder)convertView.getTag();
        }
        
        switch (itemType)
        {
            case 0:
                {
                	// getCity does not return null here, because rows of kind 0 are exactly the
                	// rows that hold a result.
                	City city = getCity(position);
        
                    holder.titleView.setText(city.getCityName(screen.languageIndex) + ", ");
                    
                    String adminAreaName = city.getProvinceName(screen.languageIndex);
                    String state = city.getProvinceCode();
                    
                    // The province name comes before the country only for non-international cities
                    // that have a non-empty one; otherwise the value shows just the country.
                    if ( (adminAreaName != null) && (adminAreaName.length() > 0) && !city.isInternational() )
                    {
                        holder.valueView.setText(adminAreaName + ", " + city.getCountryName(screen.languageIndex));
                    }
                    else
                    {
                        holder.valueView.setText(city.getCountryName(screen.languageIndex));
                    }
        
                    // Whether the unit view appears depends on the province code, although it
                    // shows the province name; when hidden, GONE also removes its space from the
                    // row.
                    if ( (state != null) && (state.length() > 0) )
                    {
                        holder.unitView.setText(city.getProvinceName(screen.languageIndex));
                        holder.unitView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.unitView.setVisibility(View.GONE);
                    }
        
                    // holder.data holds the place code on result rows but a LocationType on
                    // divider rows, so its type depends on the row kind.
                    holder.data = city.getPlaceCode();
                    
                    // Cities the screen already contains are marked selected and drawn grey, with
                    // the label colour on the unit text.
                    if ( screen.containsCity(city) )
                    {
                        holder.selected = true;

                        // Grey out a city that is already in the list
                        convertView.setBackgroundColor(0xff888888);
                        holder.unitView.setTextColor(res.getColor(R.color.location_label));
                    }
                    else
                    {
                        holder.selected = false;

                        // Restore the normal background in case this is a recycled item.
                        convertView.setBackgroundColor(0xffffffff);
                        holder.unitView.setTextColor(res.getColor(R.color.location_value));
                        convertView.setEnabled(true);
                    }

                    break;
                }
                
            case 1:
                // The divider stores its section's LocationType, the same kind of value
                // setSectionEnabled takes to expand that section.
                holder.data = getSectionType(position);

                // The white background is set on every bind, recycled views included.
                convertView.setBackgroundColor(0xffffffff);
                
                break;
                
            case 2:
                {
                    // Each header gets the section's title string and an icon that
                    // setCompoundDrawablesWithIntrinsicBounds places left of the text at its own
                    // size.
                    LocationType locationType = getSectionType(position);
                    
                    if ( locationType == LocationType.CITY )
                    {
                        holder.titleView.setText(R.string.location_cities);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                res.getDrawable(R.drawable.searchcriteria_city), null, null, null);
                    }
                    else if ( locationType == LocationType.SCHOOL )
                    {
                        holder.titleView.setText(R.string.location_schools);
            			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
             					res.getDrawable(R.drawable.searchcriteria_schools), null, null, null);
                    }
                    else if ( locationType == LocationType.PARK )
                    {
                        holder.titleView.setText(R.string.location_parks);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                res.getDrawable(R.drawable.searchcriteria_parks), null, null, null);
                    }
                    else if ( locationType == LocationType.AIRPORT )
                    {
                        holder.titleView.setText(R.string.location_airports);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                res.getDrawable(R.drawable.searchcriteria_airports), null, null, null);
                    }
                    else if ( locationType == LocationType.SKI )
                    {
                        holder.titleView.setText(R.string.location_ski_resorts);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                res.getDrawable(R.drawable.searchcriteria_skiresorts), null, null, null);
                    }
                    else if ( locationType == LocationType.POINTCAST )
                    {
                        holder.titleView.setText(R.string.location_rural);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                res.getDrawable(R.drawable.searchcriteria_pointcast), null, null, null);
                    }
                }
                
                break;
                
            default:
                break;
        }
        
        return convertView;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    public int getViewTypeCount()
    {
        // The three view types match the row kinds 0, 1 and 2 from getSectionPosition, so the list
        // recycles each kind only into rows of the same kind.
        return 3;
    }
}
