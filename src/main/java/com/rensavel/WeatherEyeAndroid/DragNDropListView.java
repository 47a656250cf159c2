/*
 * A ListView whose rows can be dragged by touching the right quarter of the list. A bitmap copy of
 * the touched row is added as a separate window and follows the finger. On release, a mostly
 * horizontal swipe wider than 5/8 of that image reports a removal, and any other release reports a
 * move to the reorder listener. Dragging near the top or bottom thirds scrolls the list. The touch
 * handler and these helpers share the down, current and offset coordinates, along with dragImage.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class DragNDropListView extends ListView
{

	public DragNDropListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		windowManager = (WindowManager) getContext().getSystemService( "window" );
		// A value of -1 means no row is being dragged. stopDrag restores it.
		dragPosition = -1;
	}

	private void updateDragPosition( int x, int y )
	{
		if ( dragImage != null )
		{
			WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) dragImage.getLayoutParams();
			// Subtracting downX keeps the image at x 0 on the first update and then shifts it by
			// the finger's horizontal travel.
			wlp.x = x - downX;
			wlp.y = y - touchOffsetY;
			windowManager.updateViewLayout( dragImage, wlp );
			currentX = x;
			currentY = y;

			boolean removeZoneActive = isInRemoveZone();

			// Views are invalidated only when the remove-zone state flips, not on every move.
			if ( removeZoneActive && !this.removeZoneActive )
			{
				this.removeZoneActive = true;
				invalidateViews();
			}
			else if ( !removeZoneActive && this.removeZoneActive )
			{
				this.removeZoneActive = false;
				invalidateViews();
			}
		}
	}

	private void stopDrag()
	{
		if ( dragImage != null )
		{
			// The image is hidden, detached from the window manager and cleared before the
			// reference is dropped, so no overlay or bitmap is left behind.
			dragImage.setVisibility( View.GONE );
			windowManager.removeView( dragImage );
			dragImage.setImageDrawable( null );
			dragImage = null;
			dragPosition = -1;
			invalidateViews();
		}
	}

	public final int getDragPosition()
	{
		return dragPosition;
	}

	public final void setDropPosition( final int aDropPosition )
	{
		dropPosition = aDropPosition;
	}

	public final void setReorderListener( final SizeChangeListener listener )
	{
		reorderListener = listener;
	}

	public final void setRemoveListener( final ItemRemoveListener listener )
	{
		removeListener = listener;
	}

	public final void setDragLocked( boolean locked )
	{
		dragLocked = locked;
	}

	public final boolean isInRemoveZone()
	{
		if ( dragImage == null )
			return false; // we're not dragging anything

		int deltaX = Math.abs( downX - currentX );
		int deltaY = Math.abs( downY - currentY );

		// For a 400-wide, 60-high image the threshold is 250, so 300 horizontal and 20 vertical
		// counts as removal, but 300 and 70 does not.
		int motionThreshold = dragImage.getHeight();
		int widthThreshold = 5 * dragImage.getWidth() / 8;

		if ( deltaX > widthThreshold && deltaY < motionThreshold )
			return true;
		else
			return false;
	}

	// Be sure to use "currentX" and "currentY" to work out where the view is

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		int action = event.getAction();

		int x = (int) event.getX();
		int y = (int) event.getY();

		// On a 480-wide list only x above 360 arms a drag. The armed state then lasts until the
		// next ACTION_DOWN.
		if ( action == MotionEvent.ACTION_DOWN )
		{
			// Only allow drag if we're hot drag zone
			if ( x > 3 * getWidth() / 4 )
			{
				dragArmed = true;
			}
			else
			{
				dragArmed = false;
			}
		}

		// An unarmed or locked gesture falls through to normal ListView scrolling and clicking.
		if ( !dragArmed || dragLocked )
		{
			dragArmed = false;
			return super.onTouchEvent( event );
		}
		else
		{
			switch ( action )
			{
				case MotionEvent.ACTION_DOWN:
					int itemnum = pointToPosition( x, y );
					if ( itemnum == AdapterView.INVALID_POSITION )
						break;
					View item = getChildAt( itemnum - getFirstVisiblePosition() );
					// The stored value is the adapter item id, and it is also what the listeners
					// receive.
					dragPosition = (int) getItemIdAtPosition( itemnum );
					if ( item != null )
					{
						touchOffsetY = y - item.getTop();
						// This converts from list coordinates to screen coordinates. With y 150, a
						// row top of 120 and rawY 250, the offset becomes 30 - 100 = -70, and the
						// image y starts at 220.
						touchOffsetY -= (int) event.getRawY() - y;
						int initialDragPosition = dragPosition;
						// Any earlier overlay is removed before the new one is created. stopDrag
						// also resets dragPosition, so the id is saved first.
						stopDrag();
						downX = x;
						downY = y;
						View dragItem = getChildAt( initialDragPosition - getFirstVisiblePosition() );

						if ( dragItem != null )
						{
							dragItem.setDrawingCacheEnabled( true );
							Bitmap bm = Bitmap.createBitmap( dragItem.getDrawingCache() );
							WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
							wlp.gravity = Gravity.TOP;
							wlp.x = 0;
							wlp.y = y - touchOffsetY;
							wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							wlp.flags = 920;
							wlp.format = PixelFormat.TRANSLUCENT;
							wlp.windowAnimations = 0;
							wlp.alpha = 0.85f;
							wlp.dimAmount = 0.2f;

							ImageView iv = new ImageView( getContext() );
							iv.setImageBitmap( bm );
							windowManager.addView( iv, wlp );
							dragImage = iv;
							invalidateViews();
						}
						updateDragPosition( x, y );
					}
					break;
				case MotionEvent.ACTION_MOVE:
					updateDragPosition( x, y );

					// Work out where the edges of the list view are
					// Used to start auto-scrolling

					int listHeight = getHeight();

					// Each edge is only set once the finger has been on the inner side of it, so
					// the scroll zones do not start right at the touch point.
					if ( y >= listHeight / 3 )
						topEdge = listHeight / 3;
					if ( y <= listHeight * 2 / 3 )
						bottomEdge = listHeight * 2 / 3;

					int scrollPixels = 0;

					// Start scrolling if we're dragging up or down

					if ( y > bottomEdge )
						scrollPixels = ( y > ( listHeight + bottomEdge ) / 2 ) ? 16 : 4;
					else if ( y < topEdge )
						scrollPixels = ( y < topEdge / 2 ) ? -16 : -4;
					if ( scrollPixels != 0 )
					{
						// Find a visible point we can use as a starting point for scrolling
						int pos = pointToPosition( 0, listHeight / 2 );
						// If the midpoint hits a divider or gap, a point further down is probed
						// instead.
						if ( pos == -1 )
						{
							pos = pointToPosition( 0, listHeight / 2 + getDividerHeight() + 64 );
						}

						// Scroll the list
						View v = getChildAt( pos - getFirstVisiblePosition() );
						if ( v != null )
						{
							// The reference row's top is shifted by scrollPixels, so positive
							// values move the content upward.
							setSelectionFromTop( pos, v.getTop() - scrollPixels );
						}
					}

					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if ( dragImage != null )
					{
						// How far away did they draw?

						int distanceX = Math.abs( downX - x );
						int distanceY = Math.abs( downY - y );

						int motionThreshold = dragImage.getHeight();
						int widthThreshold = 5 * dragImage.getWidth() / 8;

						// This is the same test as isInRemoveZone, but using the release
						// coordinates.
						if ( distanceX > widthThreshold && distanceY < motionThreshold )
						{
							dragArmed = false;
							removeListener.onItemRemoved( dragPosition );
						}
						else
						{
							dragArmed = false;
							int dropPosition = pointToPosition( x, y );
							if ( reorderListener != null && dragPosition != -1 )
							{
								if ( dropPosition != -1 )
								{
									reorderListener.onItemMoved( dragPosition, (int) getItemIdAtPosition( dropPosition ) );
								}
								else
								{
									// A drop outside every row targets the last visible row when
									// the finger ended below its start, and the first visible row
									// otherwise.
									if ( y > downY )
									{
										reorderListener.onItemMoved( dragPosition, (int) getItemIdAtPosition( getLastVisiblePosition() ) );
									}
									else
									{
										reorderListener.onItemMoved( dragPosition, (int) getItemIdAtPosition( getFirstVisiblePosition() ) );
									}
								}
							}
						}

						// The overlay is cleared whether the result was a removal or a move.
						stopDrag();
					}
					break;

				default:
					break;
			}
		}
		// While armed, every event is consumed so the list does not scroll or click under the
		// drag.
		return true;
	}

	int dragPosition;
	int dropPosition;
	int downX;
	int downY;
	int currentX;
	int currentY;
	int touchOffsetY;
	ImageView dragImage;
	WindowManager windowManager;
	SizeChangeListener reorderListener;
	ItemRemoveListener removeListener;
	boolean dragArmed;
	boolean dragLocked = false;
	boolean removeZoneActive = false;

	private int topEdge;
	private int bottomEdge;

}
