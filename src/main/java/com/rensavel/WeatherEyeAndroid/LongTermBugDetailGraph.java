package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * This class implements a horizontal scrolling view specifically for drawing a
 * long term bug graph, complete with custom pen size, line colour ,etc. It also
 * includes a handler that is notified with the selected day once drawing is
 * complete.
 * 
 */
public class LongTermBugDetailGraph extends HorizontalScrollView
{

	/**
	 * Constructor for the view. Resets data to null and sets up some custom
	 * paint settings.
	 * 
	 * @param context
	 *            The application context
	 * @param attrs
	 *            The XML attributes, from the layout.
	 */
	public LongTermBugDetailGraph( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// keep a reference to the resource manager
		Resources res = context.getResources();
		// create Paint objects for the primary and secondary line data
		primaryPaint = new Paint();
		primaryPaint.setColor( res.getColor( R.color.temperature_high_line ) );
		primaryPaint.setStrokeWidth( 6.0f );
		primaryPaint.setAntiAlias( true );
		secondaryPaint = new Paint();
		secondaryPaint.setColor( res.getColor( R.color.temperature_low_line ) );
		secondaryPaint.setStrokeWidth( 6.0f );
		secondaryPaint.setAntiAlias( true );
		// prepare storage for line data and leave them null
		int dayCount = LongTermBugDetailScreen.getDayCount();
		primaryValues = new Float[dayCount];
		secondaryValues = new Float[dayCount];
		graphOffset = null;
		graphScale = null;
		completionHandler = null;
	}

	/**
	 * Clears the graph and forces it to redraw.
	 */
	public final void clear()
	{
		int dayCount = LongTermBugDetailScreen.getDayCount();
		for ( int i = 0; i < dayCount; i++ )
		{
			primaryValues[i] = null;
			secondaryValues[i] = null;
		}
		// With the offset and scale null, dispatchDraw draws no lines until setData is called
		// again.
		graphOffset = null;
		graphScale = null;
		completionHandler = null;
		invalidate();
	}

	/**
	 * Sets the graph data to new values and forces it to redraw.
	 * 
	 * @param primaryValues
	 *            The primary series values for the graph.
	 * @param secondaryValues
	 *            The secondary series values for the graph.
	 * @param offset
	 *            The offset to apply to all ranges for drawing.
	 * @param scale
	 *            The scale to apply to all range values for drawing.
	 * @param completionCallback
	 *            A callback to notify upon completing the drawing operation.
	 */
	public final void setData( Integer[] primaryValues, Integer[] secondaryValues, double offset, double scale, Handler completionCallback )
	{
		int dayCount = LongTermBugDetailScreen.getDayCount();
		for ( int i = 0; i < dayCount; ++i )
		{
			// A null entry means the day has no value. Values are converted to Float here, once,
			// rather than during drawing.
			this.primaryValues[i] = primaryValues[i] != null ? primaryValues[i].floatValue() : null;
			this.secondaryValues[i] = secondaryValues[i] != null ? secondaryValues[i].floatValue() : null;

			// try to get the details section for the current day and hide or
			// show it depending on if we have data for that day.

			if ( ( this.primaryValues[i] != null ) || ( this.secondaryValues[i] != null ) )
			{
				// Each day's detail section is hidden when neither series has a value for that
				// day.
				getRootView().findViewById( LongTermBugDetailScreen.getDayId( i ) ).setVisibility( View.VISIBLE );
			}
			else
			{
				getRootView().findViewById( LongTermBugDetailScreen.getDayId( i ) ).setVisibility( View.GONE );
			}
		}
		this.graphOffset = (float) offset;
		graphScale = (float) scale;
		this.completionHandler = completionCallback;
		invalidate();
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Draws the graph using the current data.
	 */
	@Override
	protected void dispatchDraw( Canvas canvas )
	{
		// Children are drawn first so the lines appear on top of them.
		super.dispatchDraw( canvas );
		if ( graphOffset != null && graphScale != null )
		{
			// calculate a scale to size the data points according to the height
			// of our drawing rectangle
			float yScale = getRootView().findViewById( LongTermBugDetailScreen.getDayId( 0 ) ).findViewById( R.id.view2 ).getMeasuredHeight() / graphScale;
			int dayCount = LongTermBugDetailScreen.getDayCount();
			int selected = -1;
			Float valuePrimaryPrev = primaryValues[0];
			Float pixelPrimaryXPrev = null;
			Float valueSecondaryPrev = secondaryValues[0];
			Float pixelSecondaryXPrev = null;
			for ( int valueIndex = 0; valueIndex < dayCount - 1; ++valueIndex )
			{
				View day1 = getRootView().findViewById( LongTermBugDetailScreen.getDayId( valueIndex ) );
				View day2 = getRootView().findViewById( LongTermBugDetailScreen.getDayId( valueIndex + 1 ) );
				// The selected day is looked up only while a handler is waiting, and only until it
				// is found. If no day is selected, it stays -1.
				if ( ( completionHandler != null && selected == -1 ) )
				{
					if ( day1.isSelected() )
					{
						selected = valueIndex;
					}
					else if ( day2.isSelected() )
					{
						selected = valueIndex + 1;
					}
				}
				// Each point's X is the horizontal centre of its day view, computed with integer
				// division.
				float pixelXL = ( day1.getRight() + day1.getLeft() ) / 2;
				float pixelXR = ( day2.getRight() + day2.getLeft() ) / 2;

				// a missing left value continues from the last drawn point
				Float pixelPLY = primaryValues[valueIndex] != null ? Float.valueOf( yScale * ( graphScale - ( primaryValues[valueIndex] - graphOffset ) ) ) : valuePrimaryPrev;
				Float pixelPRY = primaryValues[valueIndex + 1] != null ? Float.valueOf( yScale * ( graphScale - ( primaryValues[valueIndex + 1] - graphOffset ) ) ) : null;
				// A segment is drawn only when its right end has a value. A null right value
				// leaves a gap, which is bridged later from the last known point.
				if ( pixelPLY != null && pixelPRY != null )
				{
					canvas.drawLine( primaryValues[valueIndex] != null ? pixelXL : pixelPrimaryXPrev, pixelPLY, pixelXR, pixelPRY, primaryPaint );
				}
				// The last known point's Y is carried forward across null days.
				valuePrimaryPrev = pixelPRY != null ? pixelPRY : primaryValues[valueIndex] != null ? pixelPLY : valuePrimaryPrev;
				// The last known point's X is carried forward the same way, so a bridged line
				// starts at that day's centre.
				Float pixelPrimaryX = pixelPRY != null ? Float.valueOf( pixelXR ) : primaryValues[valueIndex] != null ? Float.valueOf( pixelXL ) : pixelPrimaryXPrev;
				pixelPrimaryXPrev = pixelPrimaryX;
				Float pixelSLY = secondaryValues[valueIndex] != null ? Float.valueOf( yScale * ( graphScale - ( secondaryValues[valueIndex] - graphOffset ) ) ) : valueSecondaryPrev;
				Float pixelSRY = secondaryValues[valueIndex + 1] != null ? Float.valueOf( yScale * ( graphScale - ( secondaryValues[valueIndex + 1] - graphOffset ) ) ) : null;
				if ( pixelSLY != null && pixelSRY != null )
				{
					canvas.drawLine( secondaryValues[valueIndex] != null ? pixelXL : pixelSecondaryXPrev, pixelSLY, pixelXR, pixelSRY, secondaryPaint );
				}
				Float pixelSecondaryX = pixelSRY != null ? Float.valueOf( pixelXR ) : secondaryValues[valueIndex] != null ? Float.valueOf( pixelXL ) : pixelSecondaryXPrev;
				valueSecondaryPrev = pixelSRY != null ? pixelSRY : secondaryValues[valueIndex] != null ? pixelSLY : valueSecondaryPrev;
				pixelSecondaryXPrev = pixelSecondaryX;
			}
			if ( completionHandler != null )
			{
				// finished scaling and positioning all points
				completionHandler.sendEmptyMessage( selected );
				// Clearing the handler makes the notification fire once per setData, even if the
				// view is redrawn again.
				completionHandler = null;
			}
		}
	}

	/**
	 * The data values for the primary series
	 */
	private Float[] primaryValues;
	/**
	 * The offset subtracted from data values before drawing
	 */
	private Float graphOffset;
	/**
	 * The value range mapped onto the height of the graph
	 */
	private Float graphScale;

	/**
	 * An optional Handler notified with the selected day index upon
	 * completion of the dispatchDraw call
	 */
	private Handler completionHandler;

	/**
	 * The paint pen to user for the primary series line
	 */
	private Paint primaryPaint;
	/**
	 * The data values for the secondary series
	 */
	private Float[] secondaryValues;

	/**
	 * The paint pen to use for the secondary series line
	 */
	private Paint secondaryPaint;

}
