/*
 * Inflates the long-term detail content off the main thread, then on the main thread attaches it
 * to the view switcher, wires row clicks and fonts, selects the requested day and starts the
 * period and warning loads.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

final class LongTermDetailInflateTask extends AsyncTask {

	final LongTermDetailScreen screen;
	private int selectedIndex;
	private LayoutInflater inflater;

	public LongTermDetailInflateTask(LongTermDetailScreen parent,
			int selectedindex) {
		super();
		screen = parent;
		selectedIndex = selectedindex;
		inflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	protected final Object doInBackground(Object... params) {
		// Gives the worker thread a Looper before inflating when it lacks one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		return (inflater.inflate(R.layout.longterm_detail_screen_content, null));
	}

	protected final void onPostExecute(Object result) {
		View content = (View) result;
		// Adding the content gives the switcher its second child, which LoadPeriodsTask needs
		// before it switches to the loading view.
		screen.viewSwitcher.addView(content);
		screen.graph = (LongTermDetailGraph) screen
		.findViewById(R.id.longterm_graph);

		for (int i = 0, count = LongTermDetailScreen.dayLayoutIds.length; i < count; ++i) {
			View row = screen.findViewById(LongTermDetailScreen.dayLayoutIds[i]);
			row.setOnClickListener(screen.graphClickListener);
			TextView textView = (TextView)row.findViewById(R.id.row_period_name);
			textView.setTypeface(screen.typeface);
		}
		
		for (int i = 0, count = LongTermDetailScreen.axisLabelIds.length; i < count; ++i) {
			TextView textView = (TextView)content.findViewById(LongTermDetailScreen.axisLabelIds[i]);
			textView.setTypeface(screen.typeface);
		}

		// The day is selected before the period load starts; each load starts only if its task
		// field on the screen is null.
		LongTermDetailScreen.selectDay(screen, selectedIndex);
		if(screen.loadTask == null){
			screen.loadTask = new LoadPeriodsTask(screen);
			screen.loadTask.execute((Void)null);
		}
		// The warnings load starts here only when hasSkiReport returns false.
		if (!screen.hasSkiReport()) {
			if (screen.refreshTask == null) {
				screen.refreshTask = new LoadWarningsTask(screen);
				screen.refreshTask.execute((Void) null);
			}
		}
		
	}

}
