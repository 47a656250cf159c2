/*
 * A ScrollView that reports every scroll change to one listener set with setScrollListener,
 * passing itself and the new vertical offset; while the listener is null, nothing is reported.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{	
    public  ObservableScrollView(Context context) 
    {
		super(context);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private ScrollListener scrollListener = null;
	
	public final void setScrollListener(ScrollListener listener)
	{
		scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		// The base class runs first, and only the vertical position t is forwarded.
		if (scrollListener != null) scrollListener.onScrollChanged(this, t);
	}
}
