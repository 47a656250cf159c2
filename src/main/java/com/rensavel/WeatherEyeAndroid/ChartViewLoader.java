package com.rensavel.WeatherEyeAndroid;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Async task to load a chart view (and labels) and assign data if available
 */
final class ChartViewLoader extends AsyncTask<Object, Void, Object> 
{
	final ChartScreen screen;

	
	/** The chart type. */
	private ChartType type;
	
	/** The layout inflater. */
	private LayoutInflater inflater;
	
	/**
	 * Inflates one chart layout per ChartType. Each task checks before and after inflating that
	 * its type is still the checked one.
	 */
	public ChartViewLoader(ChartScreen context, ChartType type)
	{
		super();
		this.screen = context;
		this.type = type;
		this.inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * If the checked button changed since this task started, cancel and return null so a stale
	 * layout is never inflated. The layout is chartIconIds[type.ordinal()], so that array needs
	 * one entry per ChartType, in declaration order.
	 */
	@Override
	protected Object doInBackground(Object... params)
	{
		// check if same chart type has been requested
		ChartType modeRequested = ChartType.Temp;
		
		// cancel the task if requested view is different
		if(!isCancelled())
		{
			View modeButton = screen.chartTypeGroup.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId());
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
		return (Object)inflater.inflate(ChartScreen.chartLayoutIds[type.ordinal()], null);
			
	} // end doInBackground
	
	
	/**
	 * Adds the inflated view as child 1, sizes it, then draws cached forecasts or starts a
	 * forecast load. It also sends page tracking.
	 */
	@Override
	protected void onPostExecute(Object chartView)
	{		
		// check if same chart type has been requested
		ChartType modeRequested = ChartType.Temp;
				
		// bail out if cancelled or different type requested
		if(!isCancelled())
		{
			View modeButton = screen.chartTypeGroup.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId());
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
		
		// chart and label heights
		screen.applyChartTypeface(type);
		// Measuring must come before heights and margins are set from it.
		screen.setupChart(type);
		
		// set data or launch forecast data loader
		if(screen.forecasts != null)
		{
			// With cached forecasts the first tab (0) is drawn at once. Otherwise a
			// ForecastDataLoader is started, unless one is already running.
			screen.updateChartLabels(0, type);
			screen.centerChartItem(type, 0);
			screen.populateChart(type);
  
			// update views for compare
			if(type == ChartType.Compare)
			{
				// One name and row id per city, so cityNameIds and cityRowIds need at least as
				// many entries as there are cities.
				int count = screen.cities.size();
				for(int i = 0; i < count; i++)
				{
					City city = (City)screen.cities.get(i);
					TextView cityName = (TextView)screen.chartContainer.findViewById(ChartScreen.cityNameIds[i]);
					cityName.setText(city.getCityName(screen.language));
					cityName.setVisibility(View.VISIBLE);
					screen.chartContainer.findViewById(ChartScreen.cityRowIds[i]).setVisibility(View.VISIBLE);
					
					// The home icon takes precedence over the favorite icon.
					if(city.isSelected())
					{
						cityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_home, 0, 0, 0);
					}
					else if(city.hasLocationCode())
					{
						cityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav, 0, 0, 0);
					}
					else cityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// 0 cities shows indicator 1 only. 1 city shows both. 2 or more shows indicator 2
				// only.
				screen.chartContainer.findViewById(R.id.Chart_ColorIndicator1).setVisibility(count < 2 ? View.VISIBLE : View.GONE);
				screen.chartContainer.findViewById(R.id.Chart_ColorIndicator2).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				// The hourly rain and snow view is shown for every type except Compare.
				screen.findViewById(R.id.Chart_HourlyRainSnow).setVisibility(View.GONE);
			}
			else 
			{
				screen.findViewById(R.id.Chart_HourlyRainSnow).setVisibility(View.VISIBLE);
			}
			screen.chartSwitcher.setDisplayedChild(1);
		}
		else 	if(screen.refreshTask == null)
		{
			screen.refreshTask = new ForecastDataLoader(screen);
			screen.refreshTask.execute((Void) null);	
		}
			
		// enable the chart type buttons
		screen.chartTypeGroup.setEnabled(true);
		
		// locType is 2 by default, 3 for a school, 4 for a park and 5 for an airport. It only
		// selects the channel: 5 gives Travel, 3 and 4 give Activities, anything else gives
		// Weather.
		int locType = 2;
		LocationType currLocType = screen.currentCity.getCityType();
		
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
		screen.prefsEditor.putString("dorrivanProduct", "Charts");
		screen.prefsEditor.putString("dorrivanSubProduct", "");
		screen.prefsEditor.putString("dorrivanPageName", "Charts ("+type.getLabel()+"): "+screen.currentCity.getLocationName());
		screen.prefsEditor.putString("dorrivanFullEnglishName", screen.currentCity.getLocationName());
		screen.prefsEditor.putString("dorrivanChannel", channel);
		screen.prefsEditor.commit();
		Application app = screen.getApplication();
		TrackingParameters.sendTracking(screen.forecastSettings, app, "dorrivan");
				
		// show ad if needed
		screen.showAdIfNeeded();
		
	} // end onPostExecute
	
	
	/**
	 * Cancels itself if its type is no longer checked. Otherwise the type buttons stay disabled
	 * until onPostExecute.
	 */
	@Override
	protected void onPreExecute()
	{
		View modeButton = screen.chartTypeGroup.findViewById(screen.chartTypeGroup.getCheckedRadioButtonId());
		ChartType mode = (ChartType)modeButton.getTag();
		
		// bail out if different type requested
		if(type != mode)
		{
			cancel(true);
			return;
		}
		
		// disable the chart type buttons
		screen.chartTypeGroup.setEnabled(false);
		
		// display loading view
		if(screen.chartSwitcher.getChildCount() > 1)
		{
			// Show the loading view and drop the previous chart. This leaves one child for the
			// child-count check in onPostExecute.
			screen.chartSwitcher.setDisplayedChild(0);
			screen.chartSwitcher.removeViewAt(1);
		}
		
		// display the legend matching the chart type
		switch(type)
		{
			// Only Wind and Temp have a legend. Every other type hides both.
			case Wind:
				screen.findViewById(R.id.Chart_TempLegend).setVisibility(View.GONE);
				screen.findViewById(R.id.Chart_WindLegend).setVisibility(View.VISIBLE);
				break;
			case Temp:
				screen.findViewById(R.id.Chart_WindLegend).setVisibility(View.GONE);
				screen.findViewById(R.id.Chart_TempLegend).setVisibility(View.VISIBLE);
				break;
			default:
				screen.findViewById(R.id.Chart_TempLegend).setVisibility(View.GONE);
				screen.findViewById(R.id.Chart_WindLegend).setVisibility(View.GONE);
				break;
		}
		// display the forecast set and info bar matching the chart type
		screen.showForecastSet(type);
	}
	
	
} // end ChartViewLoader
