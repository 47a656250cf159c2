/*
 * Inflates the bug graph content off the UI thread. On the UI thread it then adds the content to
 * the screen's switcher, sets click listeners and the typeface on the day views and temperature
 * labels, and selects the starting day. Finally it starts the bug data and warnings loads unless
 * they are already running. The loads start after the content is attached and the day views are
 * wired.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

final class LayoutInflateTask extends AsyncTask {

	final LongTermBugDetailScreen screen;

	/**
	 * The day to select once the content is attached.
	 */
	private int index;
	private LayoutInflater inflater;

	public LayoutInflateTask(LongTermBugDetailScreen screen, int index) {
		super();
		this.screen = screen;
		this.index = index;
		// Gets the inflater in the constructor, on the thread that creates the task.
		inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// Inflation off the UI thread needs a Looper on this worker thread
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// Passing a null parent means the content is attached later by addView in onPostExecute
		// rather than during inflation.
		return inflater.inflate(R.layout.longterm_bugs_graph_content, null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		View content = (View) result;
		screen.switcher.addView(content);
		// Looks up the graph only after addView, so the activity's view tree already contains the
		// new content.
		screen.graph = (LongTermBugDetailGraph) screen.findViewById(R.id.layout_graph);

		final int dayCount = LongTermBugDetailScreen.dayIds.length;
		for (int i = 0; i < dayCount; ++i) {
			View view = screen.findViewById(LongTermBugDetailScreen.dayIds[i]);
			view.setOnClickListener(screen.dayClickListener);
			final TextView dayName = (TextView) view.findViewById(R.id.dayName);
			dayName.setTypeface(screen.typeface);
		}

		final int count = LongTermBugDetailScreen.temperatureLabelIds.length;
		for (int i = 0; i < count; ++i) {
			// Looks up the temperature labels inside the inflated content directly.
			final TextView label = (TextView) content.findViewById(LongTermBugDetailScreen.temperatureLabelIds[i]);
			label.setTypeface(screen.typeface);
		}

		screen.selectDay(index);
		// The null checks keep an observer-started load from being started a second time.
		if (screen.loadTask == null) {
			screen.loadTask = new BugsDataLoadTask(screen, (byte) 0);
			screen.loadTask.execute(new Void[] { null });
		}

		if (screen.refreshTask == null) {
			screen.refreshTask = new WarningsLoadTask(screen, (byte) 0);
			screen.refreshTask.execute(new Void[] { null });
		}
	}
}
