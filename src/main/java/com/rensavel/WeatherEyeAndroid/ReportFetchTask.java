/*
 * Builds a location search request from the screen's cityLookup templates, using either a place
 * code or a latitude and longitude, fetches it over HTTP in the background and parses the reply
 * into a LocationSearchResult. On the UI thread the result goes to the screen's adapter,
 * place-code searches are cached, dialogs report failed or empty searches when isCurrentLocation
 * is set, and the progress dialog is dismissed. Package constructors choose a private constructor
 * through the type of their last argument.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Searches for locations by text or by coordinates in the background.
 */
final class ReportFetchTask extends AsyncTask
{
	final AddLocationScreen screen;
	/**
	 * When true, a failed or empty search shows a dialog; when false, a failure just leaves the
	 * list as it was.
	 */
	private boolean isCurrentLocation;
    /**
     * Read from the launching intent, defaulting to false; it selects the ski type alone instead
     * of the four combined types, and the gps100 template for coordinate searches.
     */
    private boolean findSkiReport;

    private String placeCode;
	/**
	 * Boxed so they can stay null for place-code searches.
	 */
	private Double latitude;
	private Double longitude;

	/** Searches for the supplied text, telling the user about failures. */
	private ReportFetchTask(AddLocationScreen addLocationScreen, String code)
	{
		screen = addLocationScreen;
		placeCode = code;
		isCurrentLocation = true;
		
        findSkiReport = screen.getIntent().getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
	}

	/** Fetches the report for the supplied latitude and longitude. */
	private ReportFetchTask(AddLocationScreen addLocationScreen, double lat, double lon)
	{
		screen = addLocationScreen;
		placeCode = null;
		isCurrentLocation = true;

		latitude = lat;
		longitude = lon;

        findSkiReport = screen.getIntent().getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
	}

	private ReportFetchTask(AddLocationScreen addLocationScreen, String code, byte unused)
	{
		screen = addLocationScreen;
		placeCode = code;
		isCurrentLocation = false;

		latitude = null;
		longitude = null;

        findSkiReport = screen.getIntent().getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
	}

	private ReportFetchTask(AddLocationScreen addLocationScreen, double lat, double lon, byte unused)
	{
		screen = addLocationScreen;
		placeCode = null;
		isCurrentLocation = false;

		latitude = lat;
		longitude = lon;

        findSkiReport = screen.getIntent().getBooleanExtra("FIND_SKI_REPORT_LOCATION", false);
	}

	// The last parameter only selects which of the private constructors is used.
	ReportFetchTask(AddLocationScreen addLocationScreen, double lat, double lon, char unused)
	{
		// char with coordinates gives a search that reports failures to the user.
		this(addLocationScreen, lat, lon);
	}

	/**
	 * short with coordinates gives a silent search.
	 */
	ReportFetchTask(AddLocationScreen addLocationScreen, double lat, double lon, short unused)
	{
		this(addLocationScreen, lat, lon, (byte) 0);
	}

	/**
	 * For a place code the mapping is reversed: char gives a silent search and short gives a
	 * reporting one.
	 */
	ReportFetchTask(AddLocationScreen addLocationScreen, String code, char unused)
	{
		this(addLocationScreen, code, (byte) 0);
	}

	ReportFetchTask(AddLocationScreen addLocationScreen, String code, short unused)
	{
		this(addLocationScreen, code);
	}

	/** Downloads and parses the search results in a background thread. */
	private LocationSearchResult fetchReport()
	{
		InputStream stream = null;

		try
		{
			String input = null;

			// A place code fills {16} in the input template; otherwise the coordinates fill {17}
			// and {18} in a gps template.
			if ( placeCode != null )
			{
				// The braces are escaped because replaceAll takes a regular expression.
				input = screen.cityLookup.findSearchValue("input").replaceAll("\\{16\\}", placeCode);

                if ( findSkiReport )
                {
                    input = input.replaceAll("\\{53\\}", screen.cityLookup.getSkiType());
                }
                else
                {
                    // {53} receives a comma-separated list of the city, airport, school and park
                    // types.
                    input = input.replaceAll("\\{53\\}", screen.cityLookup.getCityType() + "," + 
                    		screen.cityLookup.getAirportsType() + "," + 
                    		screen.cityLookup.getSchoolsType() + "," +
                    		screen.cityLookup.getParksType());
                }

                input = TrackingParameters.replacePlaceholders(input, screen, true);
			}
			else
			{
                if ( findSkiReport )
                {
                    input = screen.cityLookup.findSearchValue("gps100").replaceAll("\\{53\\}", screen.cityLookup.getSkiType());
                }
                else
                {
                    input = screen.cityLookup.findSearchValue("gps").replaceAll("\\{53\\}", screen.cityLookup.getCityType() + "," + 
                    		screen.cityLookup.getAirportsType() + "," + 
                    		screen.cityLookup.getSchoolsType() + "," +
                    		screen.cityLookup.getParksType());
                }

				// String.valueOf on a Double gives its decimal form, for example 45.5.
				input = input.replaceAll("\\{17\\}", String.valueOf(latitude));
				input = input.replaceAll("\\{18\\}", String.valueOf(longitude));
                input = TrackingParameters.replacePlaceholders(input, screen, true);
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();

			//
			// Preparation complete, begin fetch process.
			//
			stream = WeatherUtils.fetchStream(input, httpClient);
			// A null stream means the fetch failed, and onPostExecute treats the null result as a
			// failure.
			if ( stream == null )
			{
				return null;
			}

			//
			// Parse the search results.
			//
			LocationSearchResult searchResult = LocationSearchResult.parse(stream, screen.cityLookup.getCityType(), 
					screen.cityLookup.getAirportsType(), 
					screen.cityLookup.getSchoolsType(), 
					screen.cityLookup.getParksType(),
	            	screen.cityLookup.getGolfType(),
	            	screen.cityLookup.getSkiType(),
	            	screen.cityLookup.getPostalCodeType(),
	            	screen.cityLookup.getGridIndexType());
			stream.close();
			return searchResult;
		}
		catch ( Exception ex )
		{
			// Any exception while building, fetching or parsing gives null, after closing the
			// stream if one was opened.
			if ( stream != null )
			{
				try { stream.close(); } catch ( Exception closeEx ) { }
			}
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	public Object doInBackground(Object... unused)
	{
		return fetchReport();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	public void onPostExecute(Object result)
	{
		LocationSearchResult searchResults = (LocationSearchResult) result;

		//
		// Cancel the pending handler message.
		//
		if ( screen.handler.hasMessages(1) )
		{
			// Any queued message whose what is 1 is dropped once the search has finished.
			screen.handler.removeMessages(1);
		}

		//
		// Show errors if necessary.
		//
		if ( (searchResults == null) ||
				((screen.progressDialog != null) && 
						((latitude == null) || (longitude == null))) )
		{
			// Tell the user the lookup failed.
			if ( isCurrentLocation )
			{
				screen.showNoLocationDialog(screen);
			}
		}

		//
		// Show the data if available.
		//
		else 
		{
			// The adapter gets the results even when they are empty; only reporting searches add
			// the not-found dialog.
			screen.adapter.setReport(searchResults);
			if ( isCurrentLocation )
			{
				if ( searchResults.isEmpty() )
				{
					screen.showNotFoundDialog(screen);
				}
			}

			if ( placeCode != null )
			{
				// Only successful place-code searches are cached, keyed by that code.
				screen.cacheResult(placeCode, searchResults);
			}
		}
		
		//
		// Hide the progress dialog.
		//
		if ( screen.progressDialog != null )
		{
			// Dismissed on every outcome, then cleared so later checks see no dialog.
			screen.progressDialog.dismiss();
			screen.progressDialog = null;
		}
	}
}
