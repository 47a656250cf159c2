package com.rensavel.WeatherEyeAndroid;

import android.widget.RadioGroup;

/**
 * The Tab Group OnCheckedChangeListener
 */
final class TrendRadioChangeListener implements RadioGroup.OnCheckedChangeListener 
{
	
	final ChartTrendScreen screen;

	TrendRadioChangeListener(ChartTrendScreen screen)
	{
		super();
		this.screen = screen;
	}

    /**
     * Each change starts a new loader. An older loader cancels itself once its type no longer
     * matches the checked button.
     */
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
    {		
        // replace chart with the requested mode
	    new TrendViewLoader(screen, (ChartType)screen.tabGroup.findViewById(checkedId).getTag()).execute((Void) null);
    	
    } // end onCheckedChanged
    
} // end TrendRadioChangeListener
