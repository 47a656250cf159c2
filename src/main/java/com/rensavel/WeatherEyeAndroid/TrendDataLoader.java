/*
 * Reloads the city's long-term periods off the main thread for the trend screen. onPreExecute
 * shows the loading child and reads the checked tab's chart type, which sets how many columns to
 * fill. onPostExecute stores the periods in screen.dayForecasts, refreshes the day panel for the
 * selected tab when the type is Pop, and redraws the chart. It then clears refreshTask so that
 * TrendDataObserver may start another load.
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
final class TrendDataLoader extends AsyncTask<Object, Void, Object> 
{
	
	final ChartTrendScreen screen;
	
	
	/** The chart type. */
	private ChartType type;
	
	public TrendDataLoader(ChartTrendScreen context)
	{
		super();
		this.screen = context;
	}

	
	@Override
	protected Object doInBackground(Object... params)
	{
		// retrieve the long term forecast from the database matching the city
		String[] columns = { "_id", "periodNumber", "dtLocal", "weatherCodeDay", 
		"weatherCodeNight", "temperatureMin", "temperatureMax", 
		"popDay", "popNight", "rain", "snow", "rainRange", "snowRange" };
		ContentResolver cr = screen.getContentResolver();
		Uri uri = ContentUris.withAppendedId(LongTermPeriodsContract.contentUri, screen.city.getId());
		Cursor cursor = cr.query(uri, columns, null, null, "periodNumber ASC"); 
		
		int count = cursor.getCount();
		int index = -1;
		
		int count2 = type.getTrendColumnCount();
		LongTermPeriod[] data = new LongTermPeriod[count2];
		for(int i = 0; i < count2; i++)
		{
			// Column i takes the first row after the last match whose periodNumber is i + 1; a
			// missing period leaves a null slot and does not shift the later columns.
			for(int j = index + 1; j < count; j++)
			{
				if(cursor.moveToPosition(j))
				{
					LongTermPeriod period = LongTermPeriod.fromCursor(cursor);
				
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
		LongTermPeriod[] periods = (LongTermPeriod[])data;
		
		//populate chart with new data
		screen.dayForecasts = periods;
		if(type == ChartType.Pop)
		{
			int tabCount = ChartType.Pop.getTrendColumnCount();
			for(int i = 0; i < tabCount; i++)
			{
				if(screen.findViewById(ChartType.Pop.getTrendRes(i)).isSelected())
				{
					screen.refreshDayPanel(i);
					break;
				}
			} //end of for
		}
		screen.refreshChart(type);

		//set visibility
		if(screen.chartSwitcher.getDisplayedChild() != 1)
		{
			screen.chartSwitcher.setDisplayedChild(1);
		}
		
		screen.refreshTask = null;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		// hide the data from the chart
		if(screen.chartSwitcher.getDisplayedChild() != 0) screen.chartSwitcher.setDisplayedChild(0);
		
		View mode = screen.findViewById(screen.tabGroup.getCheckedRadioButtonId());
		// This is set before doInBackground runs, which reads type for the column count.
		this.type = (ChartType)mode.getTag();
	}

	
} // end TrendDataLoader
