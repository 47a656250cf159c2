/*
 * Shows an hourly precipitation chart over a horizontal row of 36 bar layouts and six axis labels,
 * all found by id through the root view. setData copies the hour, percentage and two amount
 * arrays, works out the axis scale, writes the axis label text, then sets each bar's hour and
 * percent labels and its day or night background. dispatchDraw then paints a filled rectangle and
 * a marker bitmap on each bar for each nonzero amount, splitting the bar in half when both amounts
 * are present. When the scale fields are null, nothing is drawn.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PopChart extends HorizontalScrollView
{	
	/**
	 * Uses fixed English symbols so the decimal separator is always a period, whatever the default
	 * locale.
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

	private static final int[] axisLabelIds = { R.id.rainfall_axis_label_1,
										R.id.rainfall_axis_label_2,
										R.id.rainfall_axis_label_3,
										R.id.rainfall_axis_label_4,
										R.id.rainfall_axis_label_5,
										R.id.rainfall_axis_label_6 };

	/**
	 * The number of ids sets the size of every per-bar array, and setData reads that many entries
	 * from each input array.
	 */
	private static final int[] barIds = { R.id.pop0, R.id.pop1, R.id.pop2, R.id.pop3, R.id.pop4, R.id.pop5,
											R.id.pop6, R.id.pop7, R.id.pop8, R.id.pop9, R.id.pop10, R.id.pop11,
											R.id.pop12, R.id.pop13, R.id.pop14, R.id.pop15, R.id.pop16, R.id.pop17,
											R.id.pop18, R.id.pop19, R.id.pop20, R.id.pop21, R.id.pop22, R.id.pop23, 
											R.id.pop24, R.id.pop25, R.id.pop26, R.id.pop27, R.id.pop28, R.id.pop29,
											R.id.pop30, R.id.pop31, R.id.pop32, R.id.pop33, R.id.pop34, R.id.pop35 }; 

	// Bitmaps for the value labels
	private Bitmap valueBitmap;
	/**
	 * The bitmap sizes are cached so dispatchDraw can centre each marker horizontally and place it
	 * just above its rectangle.
	 */
	private int valueBitmapWidth;
	private int valueBitmapHeight;
	private Bitmap secondValueBitmap;
	private int secondValueBitmapWidth;
	private int secondValueBitmapHeight;

	// Values for each bar
	private Integer[] hourValues;
	private Integer[] percentValues;
	/**
	 * Null when the amount was missing or exactly zero; no rectangle is drawn for that series.
	 */
	private Float[] firstValues;
	private Float[] secondValues;
	
	private boolean clickable;

	// The scale of the barchart
	private Float minValue;
	/**
	 * Null when setAxisLabels produced no numeric scale.
	 */
	private Float maxValue;
	
	// Current language
	private int languageIndex;
	
	// Paint colors
	private Paint paint;
	private Resources resources;
	
	public PopChart(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		resources = context.getResources();
		// 0 when the default language's ISO3 code is fra or fre, and 1 otherwise; updateBars uses
		// it to choose 24-hour or AM/PM hour labels.
		languageIndex = Locale.getDefault().getISO3Language().matches("fr[ae]") ? 0 : 1;

		paint = new Paint();
		paint.setColor(resources.getColor(android.R.color.white));
		paint.setStyle(Paint.Style.FILL);
		
		valueBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_value);
		valueBitmapWidth = valueBitmap.getWidth();
		valueBitmapHeight = valueBitmap.getHeight();
		
		secondValueBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_value_blue);
		secondValueBitmapWidth = secondValueBitmap.getWidth();
		secondValueBitmapHeight = secondValueBitmap.getHeight();
		
		hourValues = new Integer[PopChart.barIds.length];
		percentValues = new Integer[PopChart.barIds.length];
		firstValues = new Float[PopChart.barIds.length];
		secondValues = new Float[PopChart.barIds.length];
		
		minValue = null;
		maxValue = null;
		
		clickable = false;
	}
	
	public static int getBarId(int value)
	{
		// Returns -1 for an index outside the bar range instead of throwing.
		if (value < 0 || value >= barIds.length) return -1;
		return PopChart.barIds[value];
	}

	public static int getBarCount()
	{
		return barIds.length;
	}
	
	private void setAxisLabels(double min, double max, boolean hasData, boolean integer, boolean centimetres)
	{
		// Double.MIN_VALUE and Double.MAX_VALUE are exact-match sentinels for no scale. Worked
		// example with integer true and max 9: 9 is not below 10 - 2, so the height becomes 9 +
		// 1.8 = 10.8, which ceil raises to 11. The step is then 11 / 6, giving the labels 0, 2, 4,
		// 6, 7 and 9.
		if (min != Double.MIN_VALUE && max != Double.MAX_VALUE)
		{
			// This graph starts from 0
			min = 0;
			
			// Default chart height
			double maxHeight = integer ? 10.0 : centimetres ? WeatherUtils.cmToInches(10.0) : WeatherUtils.mmToInches(10.0);
			
			// Margin the maximum value must keep below the default height
			double minimumStep = integer ? 2.0 : centimetres ? WeatherUtils.cmToInches(2.0) : WeatherUtils.mmToInches(2.0);
			
			// Grow the chart above the maximum value if it does not fit
			maxHeight = max < maxHeight - minimumStep ? maxHeight : (max + (0.2 * (max - min)));
			
			// Round up if measuring precipitation
			maxHeight = integer ? Math.ceil(maxHeight) : maxHeight; 
			
			// Calculate axis step size
			double axisHeight = maxHeight - min;
			// Six labels start at the minimum, so the top of the chart itself is never labelled.
			double axisStep = axisHeight / (double)axisLabelIds.length;
			
			// Save min/max information to use when drawing data points
			minValue = (float)min;
			maxValue = (float)maxHeight;
			
			// Loop through each axis label and set its value
			for (int t = 0; t < axisLabelIds.length; t++)
			{
				if (integer)
				{
					TextView view = (TextView)getRootView().findViewById(axisLabelIds[t]);
					view.setText(Long.toString(Math.round(min + ((double)t * axisStep))));
				}
				else
				{
					TextView view = (TextView)getRootView().findViewById(axisLabelIds[t]);
					view.setText(decimalFormat.format(min + (t * axisStep)));
				}
			}
			
			// Returning here keeps the scale just stored; the other branches fall through and
			// clear it.
			return;
		}
		else if (hasData)
		{
			// Loop through each axis label and set its value to an appropriate zero
			for (int t = 0; t < axisLabelIds.length; t++)
			{
				TextView view = (TextView)getRootView().findViewById(axisLabelIds[t]);
				// Data exists but every amount is missing or zero, so only the bottom label reads
				// 0.
				view.setText(t == 0 ? "0" : "");
			}
		}
		else
		{
			// Loop through each axis label and set its value to a dash
			for (int t = 0; t < axisLabelIds.length; t++)
			{
				TextView view = (TextView)getRootView().findViewById(axisLabelIds[t]);
				view.setText("-");
			}
		}
		
		// Clearing the scale makes dispatchDraw skip drawing the amounts.
		minValue = null;
		maxValue = null;
	}
	
	private void updateBars()
	{
		Resources res = getContext().getResources();
		
		for (int t = 0; t < PopChart.barIds.length; t++)
		{
			LinearLayout bar = (LinearLayout)getRootView().findViewById(barIds[t]);
			Integer hour = hourValues[t];
			Integer value = percentValues[t];
			
			if (hour == null)
			{
				((TextView)bar.findViewById(R.id.labelHour)).setText(R.string.precipitation_unknown_label);
				((TextView)bar.findViewById(R.id.labelPop)).setText(R.string.precipitation_unknown_label);
				// An unknown hour shows placeholder text on both labels and the day background.
				bar.setBackgroundDrawable(res.getDrawable(R.drawable.bar_no_border));
			}
			else
			{
				TextView labelHour = (TextView)bar.findViewById(R.id.labelHour);
				
				if (languageIndex == 0)
				{
					labelHour.setText(hour.toString() + res.getString(R.string.language_hour));
				}
				else
				{
					// Converts to 12-hour time: 0 shows as 12 with the AM label, 12 as 12 with the
					// PM label, and 13 as 1 with the PM label.
					int displayHour = (hour == 0 || hour == 12) ? 12 : (hour % 12);
					labelHour.setText(Integer.toString(displayHour) + (hour >= 12 ? res.getString(R.string.language_pm_hour) : res.getString(R.string.language_am_hour)));
				}
				
				TextView labelPop = (TextView)bar.findViewById(R.id.labelPop);
				labelPop.setText(value != null ? Integer.toString(value) + "%" : res.getString(R.string.precipitation_unknown_label));

				// Hours 8 through 19 get the day background; all other hours get the night
				// background.
				if (hour >= 8 && hour < 20)
					bar.setBackgroundDrawable(res.getDrawable(R.drawable.bar_no_border));
				else
					bar.setBackgroundDrawable(res.getDrawable(R.drawable.bar_no_border_night));
			}
		}
	}
	
	public final void clearData()
	{
		for (int t = 0; t < PopChart.barIds.length; t++)
		{
    		hourValues[t] = null;
    		percentValues[t] = null;
    		firstValues[t] = null;
    		secondValues[t] = null;
		}
		
		// The sentinels together with hasData false route setAxisLabels to the branch that fills
		// every label with a dash.
		setAxisLabels(Double.MIN_VALUE, Double.MAX_VALUE, false, true, false);
		updateBars();
		
		invalidate();
	}
	
	public final void setData(Integer[] hourValues, Integer[] percentValues, Double[] values1, Double[] values2, boolean metric)
	{
    	double maxValue = Double.MAX_VALUE;
    	double minValue = Double.MIN_VALUE;
    	boolean centimetres = false;
    	boolean hasData = false;
    	
    	// Loop through each hourValue and copy to internal arrays
    	for (int t = 0; t < PopChart.barIds.length; t++)
		{
    		this.hourValues[t] = hourValues[t];
    		this.percentValues[t] = percentValues[t];
    		
    		// Zero is stored as null, so a zero amount draws nothing, although it still counts as
    		// data below.
    		this.firstValues[t] = values1[t] != null && values1[t].doubleValue() != 0 ? values1[t].floatValue() : null;
    		this.secondValues[t] = values2[t] != null && values2[t].doubleValue() != 0 ? values2[t].floatValue() : null;
    		
    		// Save maximum for first value
    		if (values1[t] != null && values1[t].doubleValue() != 0)
    		{
    			// The flag returns to false when a first-series value exceeds the running maximum,
    			// and is set to true when a second-series value does. A value that replaces the
    			// MAX_VALUE sentinel never satisfies the comparison, so it leaves the flag
    			// unchanged. When metric is false, the flag chooses the centimetre or millimetre
    			// conversion for the axis.
    			centimetres = maxValue < values1[t] ? false : centimetres;
        		// The first nonzero amount replaces the MAX_VALUE sentinel; after that, only
        		// larger amounts do.
        		maxValue = (maxValue == Double.MAX_VALUE || maxValue < values1[t]) ? values1[t] : maxValue;
    		}
    		
    		// Save maximum for second value
    		if (values2[t] != null && values2[t].doubleValue() != 0)
    		{
    			centimetres |= maxValue < values2[t] ? true : false;
        		maxValue = (maxValue == Double.MAX_VALUE || maxValue < values2[t]) ? values2[t] : maxValue;
    		}
    		
    		// Check for valid data
    		hasData |= (values1[t] != null || values2[t] != null);
		}
		
    	// Determine the minimum value for the graph
		minValue = hasData ? 0 : minValue;
		
		// Update the axis labels
		setAxisLabels(minValue, maxValue, hasData, metric, centimetres);
		
		// Update colors for day/night time
		updateBars();
		
		// Invalidates so dispatchDraw repaints the amounts against the new scale.
		invalidate();
	}

	public final boolean hasBarClickListener()
	{
		return clickable;
	}
	
	/**
	 * The same listener goes on every bar, and the flag never goes back to false.
	 */
	public final void setBarClickListener(OnClickListener listener)
	{
		for (int t = 0; t < barIds.length; t++)
		{
			getRootView().findViewById(PopChart.barIds[t]).setOnClickListener(listener);
		}
		
		clickable = true;
	}
	
	public final void setChartTypeface(Typeface typeface)
	{
		for (int t = 0; t < axisLabelIds.length; t++)
		{
			((TextView)getRootView().findViewById(axisLabelIds[t])).setTypeface(typeface);
		}
		
		for (int t = 0; t < barIds.length; t++)
		{
			View bar = getRootView().findViewById(barIds[t]);
			((TextView)bar.findViewById(R.id.labelHour)).setTypeface(typeface);
			((TextView)bar.findViewById(R.id.labelPop)).setTypeface(typeface);
		}
	}
	
	public final void selectFirstBar()
	{
		for (int t = 0; t < barIds.length; t++)
		{
			View child = getRootView().findViewById(barIds[t]);
			// Marks only the first bar as selected and clears the selection on all the others.
			child.setSelected(t == 0 ? true : false);
		}
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas)
    {
		super.dispatchDraw(canvas);
		
		// Check if we have valid values
		if (minValue == null || maxValue == null)
		{
			return;
		}
		
		// Calculate the unit height
    	float height = getRootView().findViewById(barIds[0]).findViewById(R.id.bar_view).getMeasuredHeight();
		// Pixels per axis unit, using the first bar's bar view height for every bar. For example,
		// a height of 200 and a maximum of 10 give a unit of 20, so an amount of 4 with minimum 0
		// has its top at 20 * (10 - 4) = 120.
		float unit = height / maxValue;
		float bottom = getRootView().findViewById(barIds[0]).findViewById(R.id.bar_view).getBottom();
    	
    	for (int t = 0; t < PopChart.barIds.length; t++)
    	{
    		// Get the bar holding this item
    		View bar = getRootView().findViewById(barIds[t]);
    		
    		// Get the vertical center line position for this bar
    		float offset = (bar.getRight() + bar.getLeft()) / 2;

    		// Draw the first value if present
    		if (firstValues[t] != null)
    		{
    			float top = unit * (maxValue - (firstValues[t] - minValue));
    			// With both amounts present, the bar splits at its centre. For a bar from 100 to
    			// 140, the first rectangle runs from 100 to 119 with its marker centred at 110,
    			// and the second runs from 121 to 140 with its marker centred at 130.
    			float right = (secondValues[t] != null) ? offset - 1 : bar.getRight();
    			float center = secondValues[t] != null ? (offset + bar.getLeft()) / 2 : offset;
    	    	float lleft = center - (valueBitmapWidth / 2);
        		
    			canvas.drawRect(bar.getLeft(), top, right, bottom, paint);
    			// The marker bitmap sits 4 pixels above the rectangle's top.
    			canvas.drawBitmap(valueBitmap, lleft, top - valueBitmapHeight - 4, paint);
    		}
    		
    		// Draw the second value if present
    		if (secondValues[t] != null)
    		{
    			float top = unit * (maxValue - (secondValues[t] - minValue));
    			// Mirrors the first series and takes the right half only when a first amount is
    			// present.
    			float left = (firstValues[t] != null) ? offset + 1 : bar.getLeft();
    			float center = firstValues[t] != null ? (offset + bar.getRight()) / 2 : offset;
    	    	float lleft = center - (secondValueBitmapWidth / 2);

    			canvas.drawRect(left, top, bar.getRight(), bottom, paint);
    			canvas.drawBitmap(secondValueBitmap, lleft, top - secondValueBitmapHeight - 4, paint);
    		}
    	}
    }

}
