/*
 * Handles a click on a trend day column by clearing every column of the checked chart type,
 * selecting the clicked one, refreshing the day panel for Pop and scrolling the chart to that day.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

/**
 * The Trend Tab Click Listener
 */
final class TrendTabClickListener implements View.OnClickListener 
{

	final ChartTrendScreen screen;
	
	TrendTabClickListener(ChartTrendScreen screen)
	{
		super();
		this.screen = screen;
	}	
	
	// reset everything and replace view
    @Override
	public void onClick(View view)
    {
        // Clicking the column that is already selected does nothing.
        if(!view.isSelected())
        {
        	View chartType = screen.findViewById(screen.tabGroup.getCheckedRadioButtonId());
        
        	ChartType oldMode = (ChartType)chartType.getTag();
        	
        	int count = oldMode.getTrendColumnCount();
        	int index = -1;
        	int searchId = view.getId();
        	
        	for(int i = 0; i < count; i++)
        	{
        		int id = oldMode.getTrendRes(i);
        		screen.chartContainer.findViewById(id).setSelected(false);
        		if(searchId == id)
        		{
        			index = i;
        		}
        	}
       
        	// index stays -1 when the view is not a column of the current type; then nothing is
        	// reselected and the chart does not scroll, even though all columns were cleared
        	// above.
        	if(index != -1)
        	{
        		if(oldMode == ChartType.Pop) 
        		{
        			screen.refreshDayPanel(index);
        		}
        		view.setSelected(true);
                screen.scrollChartToDay(oldMode, index);
        	}
        }        
    } // end onClick
    
} // end TrendTabClickListener
