package com.rensavel.WeatherEyeAndroid;

import android.view.View;
import android.widget.RadioGroup;

/**
 * The Type Group OnCheckedChangeListener
 */
final class TrendTypeChangeListener implements RadioGroup.OnCheckedChangeListener 
{

	final ChartTrendScreen screen;
	
	TrendTypeChangeListener(ChartTrendScreen screen) 
	{
		super();
		this.screen = screen;
	} 

    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
    {		
        // retrieve the displayed chart
	    View chartType = screen.findViewById(screen.tabGroup.getCheckedRadioButtonId());
        ChartType oldMode = (ChartType)chartType.getTag();
        // chartViewIds is indexed by ChartType ordinal.
        View view = screen.chartContainer.findViewById(ChartTrendScreen.chartViewIds[oldMode.ordinal()]);
        
    	// update chart depending on new setting
    	switch(oldMode)
    	{
    		// Only Pop reacts to this group. Its view must be a TrendPopChart. The units are
    		// toggled, and the mode is told whether inches were chosen.
    		case Pop:
    			((TrendPopChart)view).toggleUnits();

    			// increment the precipitation toggle
    			screen.updateSelectedDayIcon(checkedId == R.id.chartNavToggleDaycode);
    			break;
    		// Other chart types ignore this setting.
    		default:
    			break;
    	} // end switch ChartType
        
    } // end onCheckedChanged
  
} // end TrendTypeChangeListener
