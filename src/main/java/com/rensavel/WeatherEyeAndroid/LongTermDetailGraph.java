/*
 * Draws two line graphs over the day cells of a horizontal scroll view: daily highs in the primary
 * paint and daily lows in the secondary paint. The day cells are found in the root view through
 * the layout ids from LongTermDetailScreen. setData copies the values and the vertical offset and
 * scale, then invalidates; clear empties them again. dispatchDraw draws on top of the children,
 * joining each day's centre to the next and bridging days that have no value. If a Handler was
 * passed to setData, it receives the index of the selected day once after the next draw.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class LongTermDetailGraph extends HorizontalScrollView
{
	private Paint primaryPaint;
	private Paint secondaryPaint;
	
	/**
	 * Sized once to the day count; setData reads that many entries from its arrays, and a null
	 * entry marks a day with no value.
	 */
	private Float[] highValues;
	private Float[] lowValues;
	
	/**
	 * Null means there is no data, and dispatchDraw then draws nothing.
	 */
	private Float offset;
	private Float scale;
	
	// Auto-scroll callback
	private Handler callback;
		
	public LongTermDetailGraph(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		Resources res = context.getResources();
		
		primaryPaint = new Paint();
		primaryPaint.setColor(res.getColor(R.color.longterm_location_temp));
		primaryPaint.setStrokeWidth(6);
		primaryPaint.setAntiAlias(true);
		
		secondaryPaint = new Paint();
		secondaryPaint.setColor(res.getColor(R.color.longterm_detail_secondary_temp));
		secondaryPaint.setStrokeWidth(6);
		secondaryPaint.setAntiAlias(true);
		
		highValues = new Float[LongTermDetailScreen.getDayCount()];
		lowValues = new Float[LongTermDetailScreen.getDayCount()];
		
		offset = null;
		scale = null;
		
		callback = null;
	}

	public final void clear()
	{
		for (int t = 0; t < LongTermDetailScreen.getDayCount(); t++)
		{
			this.highValues[t] = null;
    		this.lowValues[t] = null;
		}

		this.offset = null;
		this.scale = null;
		this.callback= null;
		
		invalidate();
	}
	
	public final void setData(Integer[] highs, Integer[] lows, double offset, double scale, Handler callback)
	{
		for (int t = 0; t < LongTermDetailScreen.getDayCount(); t++)
		{
    		// The Integer temperatures are stored as Float so the pixel arithmetic in dispatchDraw
    		// stays in floating point.
    		this.highValues[t] = highs[t] != null ? (float)highs[t].intValue() : null;
    		this.lowValues[t] = lows[t] != null ? (float)lows[t].intValue() : null;
		}
		
		this.offset = (float)offset;
		this.scale = (float)scale;
		this.callback = callback;
		
		invalidate();
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas)
    {
		super.dispatchDraw(canvas);
		
		// If we have no data, just return
		if (offset == null || scale == null) return;
		
		// Determine our scale factor for drawing the line based on the measured size of a location view
    	float factor = getRootView().findViewById(LongTermDetailScreen.getDayLayoutId(0)).findViewById(R.id.longterm_location_temps).getMeasuredHeight() / scale;
    	
    	// Setup initial values for the lines we are going to draw
		Float previousHighY = highValues[0];
		Float previousLowY = lowValues[0];
		Float previousHighX = null;
		Float previousLowX = null;

		// Stays -1 if no cell is selected, and that -1 is what the handler receives.
		int selected = -1;
    	
    	// Stops one short of the day count because each pass draws the segment from day t to day t
    	// + 1.
    	for (int t = 0; t < LongTermDetailScreen.getDayCount() - 1; t++)
    	{
    		// Get the different cells
    		View currentLocation = getRootView().findViewById(LongTermDetailScreen.getDayLayoutId(t));
    		View nextLocation = getRootView().findViewById(LongTermDetailScreen.getDayLayoutId(t + 1));
    		
    		// Find the selected item so we can auto-scroll
    		if (callback != null && selected == -1)
    		{
    			// The last cell is only ever checked as the next cell, so both cells are tested.
    			if (currentLocation.isSelected()) selected = t;
    			else if (nextLocation.isSelected()) selected = t + 1;
    		}
    		
    		// Get the center of each cell
    		float currentX = (currentLocation.getRight() + currentLocation.getLeft()) / 2;
    		// Left and right are in the parent's coordinates, and the int division truncates the
    		// centre to a whole pixel.
    		float nextX = (nextLocation.getRight() + nextLocation.getLeft()) / 2;
    		
    		// Get the y positions of two temperature nodes
    		Float currentHighY = highValues[t] != null ? factor * (scale - (highValues[t] - offset)) : previousHighY;
    		// The factor is the height of the first day's temperature view divided by scale, so a
    		// value equal to offset lands at the bottom and offset + scale at the top. For
    		// example, with height 100, scale 20 and offset 10, the factor is 5 and a value of 15
    		// gives y = 5 * (20 - 5) = 75.
    		Float nextHighY = highValues[t + 1] != null ? factor * (scale - (highValues[t + 1] - offset)) : null;
    		
    		// Draw the high temperature line
    		if (nextHighY != null && currentHighY != null) canvas.drawLine(highValues[t] != null ? currentX : previousHighX, currentHighY, nextX, nextHighY, primaryPaint);
    		// Bridges gaps: with day 1 empty, pass 0 keeps day 0's point as previous, and pass 1
    		// then draws from day 0's x and y straight to day 2.
    		if (nextHighY != null) { previousHighY = nextHighY; previousHighX = nextX; } else if (highValues[t] != null) { previousHighY = currentHighY; previousHighX = currentX; }
    		
    		// Get the y positions of two temperature nodes
    		Float currentLowY = lowValues[t] != null ? factor * (scale - (lowValues[t] - offset)) : previousLowY;
    		Float nextLowY = lowValues[t + 1] != null ? factor * (scale - (lowValues[t + 1] - offset)) : null;
    		
    		// Draw the low temperature line
    		if (nextLowY != null && currentLowY != null) canvas.drawLine(lowValues[t] != null ? currentX : previousLowX, currentLowY, nextX, nextLowY, secondaryPaint);
    		// Same gap handling as the high line, tracked separately because highs and lows can be
    		// missing on different days.
    		if (nextLowY != null) { previousLowY = nextLowY; previousLowX = nextX; } else if (lowValues[t] != null) { previousLowY = currentLowY; previousLowX = currentX; }
    	}
    	
    	// Auto-scroll if required
    	if (callback != null)
    	{
    		callback.sendEmptyMessage(selected);
    		// Dropped after one message, so later redraws do not scroll again until setData
    		// supplies a new handler.
    		callback = null;
    	}
    }

}
