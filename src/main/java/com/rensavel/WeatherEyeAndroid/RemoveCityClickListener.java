/*
 * Removes the most recently added compared city from the chart screen's Compare view. It drops the
 * city, its loaded temperatures and its observer, then redraws the Compare chart. It also clears
 * that city's name, temperature and row, and sets the color indicators for the remaining count,
 * with the chart type buttons disabled during the update.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that removes the last city from the compare list
 */
final class RemoveCityClickListener implements View.OnClickListener 
    {
	
		final ChartScreen screen;
	
		RemoveCityClickListener(ChartScreen screen)
		{
			super();
			this.screen = screen;
		}
		
        @Override
        public void onClick(View view)
        {
        	int cityCount = screen.cities.size();
            if(cityCount > 0)
            {
            	screen.chartTypeGroup.setEnabled(false);
            	screen.chartSwitcher.setDisplayedChild(0);
 
            	int index = cityCount - 1;
            	
            	// remove city, forecasts, observer
            	screen.cities.remove(index);
            	// compareForecasts only gains an entry when a CompareDataLoader finishes, so this
            	// list and the observer list are trimmed only if they hold an entry at the removed
            	// index.
            	if(screen.compareForecasts.size() >= cityCount)
            	{
            		screen.compareForecasts.remove(index);
            	}
            	if(screen.cityObservers.size() >= cityCount)
            	{
            		screen.unregisterCityObserver(screen.getContentResolver(), index);
            	}

            	screen.populateChart(ChartType.Compare);
            	
            	// hide last text view
            	TextView cityName = (TextView)screen.chartContainer.findViewById(ChartScreen.cityNameIds[index]);
            	cityName.setText("");
                cityName.setVisibility(View.GONE);
                TextView cityTemp = (TextView)screen.findViewById(R.id.Chart_CompareListLayout).findViewById(ChartScreen.compareTemperatureIds[index]);
                cityTemp.setText("-");
                cityTemp.setVisibility(View.INVISIBLE);
            	screen.chartContainer.findViewById(ChartScreen.cityRowIds[index]).setVisibility(View.INVISIBLE);
            	
            	// hide chart indicators
            	screen.chartContainer.findViewById(R.id.Chart_ColorIndicator1).setVisibility(index < 2 ? View.VISIBLE : View.GONE);
            	screen.chartContainer.findViewById(R.id.Chart_ColorIndicator2).setVisibility(index > 0 ? View.VISIBLE : View.GONE);
            	
            	screen.chartSwitcher.setDisplayedChild(1);
            	screen.chartTypeGroup.setEnabled(true);
            }            	
        } // end onClick
        
    }
