/*
 * Reloads the current city's hourly forecast off the main thread and hands it to the chart screen.
 * onPreExecute shows the loading child and reads the checked chart type, which the background step
 * needs for its item count. onPostExecute stores the periods in screen.forecasts, refreshes the
 * labels for the selected tab, redraws the chart and clears refreshTask so that observers may
 * start the next load.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

/**
 * Async task to load forecast data into views asynchronously
 */
final class ForecastDataLoader extends AsyncTask<Object, Void, Object> 
{
	
	final ChartScreen screen;
	
	
	/** The chart type. */
	private ChartType type;
		
	public ForecastDataLoader(ChartScreen context)
	{
		super();
		this.screen = context;
	}
 
	
	@Override
	protected Object doInBackground(Object... params)
	{
		// retrieve the hourly forecast from the database matching the city
		String[] columns = { "_id", "periodNumber", 
				"dtLocal", "weatherCode", 
				"temperature", "feelsLike", 
				"windDirection", "windSpeed", 
				"windGustSpeed", "pop", 
				"rain", "snow", 
				"rainRange", "snowRange" };
		ContentResolver cr = screen.getContentResolver();
		Uri uri = ContentUris.withAppendedId(HourlyFxPeriodsContract.CONTENT_URI, screen.currentCity.getId());
		Cursor cursor = cr.query(uri, columns, null, null, "periodNumber ASC"); 
		
		int count = cursor.getCount();
		int index = -1;
		
		int count2 = type.getChartItemCount();
		HourlyFxPeriod[] data = new HourlyFxPeriod[count2];
		for(int i = 0; i < count2; i++)
		{
			// Slot i takes the first row after the previous match whose periodNumber is i + 1;
			// e.g. with rows numbered 1, 2, 4, slot 2 (period 3) stays null and slot 3 takes the
			// third row.
			for(int j = index + 1; j < count; j++)
			{
				if(cursor.moveToPosition(j))
				{
					HourlyFxPeriod period = HourlyFxPeriod.fromCursor(cursor);
				
					if(period.getPeriodNumber() == i + 1)
					{
						data[i] = period;
						index = j;
						break;
					}			
				}
			}
		}	
		cursor.close();
		
		return (Object)data;
	}
	
	
	@Override
	protected void onPostExecute(Object data)
	{
		HourlyFxPeriod[] periods = (HourlyFxPeriod[])data;
		
		// populate chart with new data
		screen.forecasts = periods;
		int tabCount = type.getChartItemCount();
		for(int i = 0; i < tabCount; i++)
		{
			if(screen.chartContainer.findViewById(type.getChartRes(i)).isSelected())
			{	
				screen.updateChartLabels(i, type);
				break;
			}
		}
		screen.populateChart(type);
		
		// make sure the chart is visible
		if(screen.chartSwitcher.getDisplayedChild() != 1) screen.chartSwitcher.setDisplayedChild(1);
		
		screen.refreshTask = null;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		// display loading view
		if(screen.chartSwitcher.getDisplayedChild() != 0) screen.chartSwitcher.setDisplayedChild(0);
		
		View mode = screen.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId());
		// This must be set here, before doInBackground runs, because type is null until then.
		this.type = (ChartType)mode.getTag();
	}
 
	
} // end ForecastDataLoader
