/*
 * Makes a LinearLayout row behave as a Checkable list item by passing its check state to a
 * CheckedTextView child found after inflation; until onFinishInflate finds one, isChecked reports
 * false and setChecked and toggle do nothing.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class WeatherEyeWidgetConfigureItem extends LinearLayout  implements Checkable{

	private CheckedTextView checkedTextView;
	public WeatherEyeWidgetConfigureItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		if(checkedTextView != null)
			return checkedTextView.isChecked();
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		if(checkedTextView != null)
			checkedTextView.setChecked(checked);
		
	}

	@Override
	public void toggle() {
		if(checkedTextView != null)
			checkedTextView.toggle();
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Scans every direct child, so if more than one is a CheckedTextView, the last one is the
		// one used.
		for(int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			
			if(v instanceof CheckedTextView) {
				checkedTextView = (CheckedTextView)v;
			}
		}
	}
}
