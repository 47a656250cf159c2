package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Async task to load a trend view and assign data if available
 */
final class TrendViewLoader extends AsyncTask<Object, Void, Object> 
{
	
	final ChartTrendScreen screen;

	
	/** The chart type. */
	private ChartType type;
	
	/** The layout inflater. */
	private LayoutInflater inflater;
	
	/**
	 * Same flow as ChartViewLoader, using the trend layouts and tabGroup.
	 */
	public TrendViewLoader(ChartTrendScreen context, ChartType type)
	{
		super();
		this.screen = context;
		this.type = type;
		this.inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * If the checked button changed since this task started, cancel and return null. The layout is
	 * toggleIconIds[type.ordinal()], one entry per ChartType.
	 */
	@Override
	protected Object doInBackground(Object... params)
	{
		// check if same chart type has been requested
		ChartType modeRequested = ChartType.Temp;
		
		// cancel the task if requested view is different
		if(!isCancelled())
		{
			View modeButton = screen.tabGroup.findViewById(screen.tabGroup.getCheckedRadioButtonId());
			modeRequested = (ChartType)modeButton.getTag();
		}
		
		// modeRequested keeps its Temp default only when already cancelled, and the isCancelled
		// test exits then anyway.
		if(isCancelled() || type != modeRequested)
		{
			cancel(true);
			return null;
		}
		
		// do not forget looper because we are on different thread
		if(Looper.myLooper() == null) Looper.prepare();
		
		// load the view
		return (Object)inflater.inflate(ChartTrendScreen.toggleIconIds[type.ordinal()], null);
			
	} // end doInBackground
	
	
	@Override
	protected void onPostExecute(Object chartView)
	{		
		// check if same chart type has been requested
		ChartType modeRequested = ChartType.Temp;
				
		// bail out if cancelled or different type requested
		if(!isCancelled())
		{
			View modeButton = screen.tabGroup.findViewById(screen.tabGroup.getCheckedRadioButtonId());
			modeRequested = (ChartType)modeButton.getTag();
		}
		// More than one child means another loader already added its chart view, so this one is
		// dropped.
		if(isCancelled() || type != modeRequested || screen.chartSwitcher.getChildCount() > 1)
		{
			return;
		}
		
		// add chart view
		screen.chartContainer = (View)chartView;
		// Child 0 is the loading view, and this view becomes child 1.
		screen.chartSwitcher.addView(screen.chartContainer);

		// toggle and chart heights
		screen.applyChartTypeface(type);
		// Toggles must be measured before heights and margins are set from them.
		screen.setupChart(type);

		//update the chart according to the receive data
		if(screen.dayForecasts != null)
		{
			//update tab toggle, if pop. continue to first tab
			if(type == ChartType.Pop)
			{
				// Pop starts on temperature mode 0 to match drawing tab 0.
				screen.refreshDayPanel(0);
			}
			screen.scrollChartToDay(type, 0);

			//change the chart view
			screen.refreshChart(type);
			screen.chartSwitcher.setDisplayedChild(1);
		}

		else if(screen.refreshTask == null)
		{
			// With no cached data a TrendDataLoader is started, unless one is already running.
			screen.refreshTask = new TrendDataLoader(screen);
			screen.refreshTask.execute((Void) null);	
		}
		
		// enable the chart type buttons
		screen.tabGroup.setEnabled(true);
		// The period group is hidden for Temp.
		screen.periodGroup.setVisibility(type != ChartType.Temp ? View.VISIBLE : View.GONE);
		screen.periodGroup.setEnabled(type != ChartType.Temp);
		
		// locType is 2 by default, 3 for a school, 4 for a park and 5 for an airport. It only
		// selects the channel: 5 gives Travel, 3 and 4 give Activities, anything else gives
		// Weather.
		int locType = 2;
		LocationType currLocType = screen.city.getCityType();
			
		if(currLocType == LocationType.SCHOOL)
		{
			locType = 3;
		}
		else if(currLocType == LocationType.PARK)
		{
			locType = 4;
		}
		else if(currLocType == LocationType.AIRPORT)
		{
			locType = 5;
		}
		
		// send tracking
		String channel = "Weather";
		if(locType > 2) channel = locType == 5 ? "Travel" : "Activities";
		// The tracking values are written and committed before sendTracking is called.
		screen.prefsEditor.putString("dorrivanProduct", "14 Day Trend");
		screen.prefsEditor.putString("dorrivanSubProduct", "");
		screen.prefsEditor.putString("dorrivanPageName", "14 Day Trend ("+type.getLabel()+"): "+screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanFullEnglishName", screen.city.getLocationName());
		screen.prefsEditor.putString("dorrivanChannel", channel);
		screen.prefsEditor.commit();
		Application app = screen.getApplication();
		TrackingParameters.sendTracking(screen.chartDataLoader, app, "dorrivan");
				
		// show ad if needed
		screen.showAdIfDue();
		
	} // end onPostExecute
	
	
	/**
	 * Cancels itself if its type is no longer checked. Otherwise the tab buttons stay disabled
	 * until onPostExecute.
	 */
	@Override
	protected void onPreExecute()
	{
		View modeButton = screen.tabGroup.findViewById(screen.tabGroup.getCheckedRadioButtonId());
		ChartType mode = (ChartType)modeButton.getTag();
		
		// bail out if different type requested
		if(type != mode)
		{
			cancel(true);
			return;
		}
		
		// disable the chart type buttons
		screen.tabGroup.setEnabled(false);
		screen.periodGroup.setVisibility(type != ChartType.Temp ? View.VISIBLE : View.GONE);
		screen.periodGroup.setEnabled(false);

		// display loading view
		if(screen.chartSwitcher.getChildCount() > 1)
		{
			// Show the loading view and drop the previous chart, so only one child remains.
			screen.chartSwitcher.setDisplayedChild(0);
			screen.chartSwitcher.removeViewAt(1);
		}
	}
	
 
} // end TrendViewLoader
