/*
 * Reloads the screen's cities list off the UI thread from the city content provider, keeping only
 * rows whose citySource equals the MANUAL ordinal, in listIndex order, then has the results list
 * redraw its rows on the UI thread.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Loads the manually added cities and refreshes the results list.
 */
final class ManualCityLoadTask extends AsyncTask
{
    final AddLocationScreen screen;
    
    private ManualCityLoadTask(AddLocationScreen screenObject)
    {
        screen = screenObject;
    }

    /**
     * The byte argument is ignored and only leads to the private constructor.
     */
    ManualCityLoadTask(AddLocationScreen screenObject, byte unused)
    {
        this(screenObject);
    }
    
    /** Loads the manually added cities into the screen's city list. */
    private Void loadCities()
    {
        ContentResolver contentResolver = screen.getContentResolver();
        Cursor cursor = contentResolver.query(CityTable.CONTENT_URI, 
        		new String[] { "_id", 
        					   "placeCode", 
        					   "cityNameEN", 
        					   "cityNameFR", 
        					   "citySource", 
        					   "cityType", 
        					   "postalCode",
        					   "gridIndex" }, 
        					   "citySource=?",
        					   new String[] { String.valueOf(CitySource.MANUAL.ordinal()) }, 
        					   "listIndex ASC");
        
		// The list is cleared and refilled inside one synchronized block, so code that also locks
		// on it never sees it half built.
		synchronized (screen.cities)
		{
			screen.cities.clear();
			
			while (cursor.moveToNext())
			{
				screen.cities.add(City.fromCursor(cursor));
			}
		}
		
		cursor.close();
		return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    public Object doInBackground(Object... unused)
    {
        return loadCities();
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(Object unused)
    {
    	// invalidateViews makes the list redraw its visible rows without a new data set.
    	screen.resultsList.invalidateViews();
    }
}
