/*
 * Loads the hourly temperatures of one compared city off the main thread and stores them in the
 * screen's compareForecasts slot for that city. The constructor captures the chart type that is
 * checked when the task is created. The background step lines up the city's periods with the
 * current city's forecasts by local date. onPostExecute stores the array and, only when Compare
 * was the captured type, redraws the chart, updates the temperature for the selected tab and
 * re-enables the chart type buttons.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

/**
 * Async task to load the hourly temperatures of a compared city
 */
final class CompareDataLoader extends AsyncTask<Object, Void, Object> 
{

	final ChartScreen screen;

	
	/** The chart type. */
	private ChartType type;
		
	/** The city. */
	private City city;
	
	/** The city position. */
	private int position;
	
	public CompareDataLoader(ChartScreen context, City city, int position)
	{
		super();
		this.screen = context;
		
		this.city = city;
		this.position = position;
		
		// The type is read once here, so switching tabs afterwards does not change what
		// onPostExecute redraws.
		View modeButton = screen.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId());
		this.type = (ChartType)modeButton.getTag();
	}	


	@Override
	protected Object doInBackground(Object... params)
	{		
		String[] columns = { "_id", "periodNumber", "dtLocal", "temperature" };
		ContentResolver cr = screen.getContentResolver();
		Uri uri = ContentUris.withAppendedId(HourlyFxPeriodsContract.CONTENT_URI, city.getId());
		Cursor cursor = cr.query(uri, columns, null, null, "periodNumber ASC"); 
		
		int count = cursor.getCount();
		int index = -1;
		
		int count2 = ChartType.Compare.getChartItemCount();
		HourlyFxPeriod[] data = new HourlyFxPeriod[count2];
		for(int i = 0; i < count2; i++)
		{
			// The scan resumes after the last matched row, so each row is used at most once; e.g.
			// if slot 0 matched row 3, slot 1 is searched from row 4. A slot with no row of equal
			// dtLocal stays null.
			for(int j = index + 1; j < count; j++)
			{
				if(cursor.moveToPosition(j))
				{
					HourlyFxPeriod period = HourlyFxPeriod.fromCursor(cursor);
				
					if(period != null && period.getDtLocalDate() != null && screen.forecasts[i] != null &&
							period.getDtLocalDate().compareTo(screen.forecasts[i].getDtLocalDate()) == 0)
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
		
		// assign forecasts if we have some new ones
		if(position < screen.compareForecasts.size())
		{
			screen.compareForecasts.set(position, periods);
		}
		else screen.compareForecasts.add(periods);
		
		// update chart and labels if necessary
		if(type == ChartType.Compare)
		{
			screen.populateChart(ChartType.Compare);
			int tabCount = ChartType.Compare.getChartItemCount();
			for(int j = 0; j < tabCount; j++)
			{
				if(screen.chartContainer.findViewById(ChartType.Compare.getChartRes(j)).isSelected())
				{	
					screen.setCityTemperature(position, j);
					break;
				}
			}
			screen.chartSwitcher.setDisplayedChild(1);
			screen.chartTypeGroup.setEnabled(true);
		}
	}
	
	
	@Override
	protected void onPreExecute()
	{
		// display loading view
		if(position < screen.compareForecasts.size() && type == ChartType.Compare)
		{
			screen.chartTypeGroup.setEnabled(false);
			screen.chartSwitcher.setDisplayedChild(0);
		}
	}
 
	
} // end CompareDataLoader
