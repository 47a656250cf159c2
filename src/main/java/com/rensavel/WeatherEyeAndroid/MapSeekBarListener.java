/*
 * Lets the map frame seek bar drive playback.
 */
package com.rensavel.WeatherEyeAndroid;

import android.widget.SeekBar;

final class MapSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MapScreen screen;

	MapSeekBarListener(MapScreen parent) {
		screen = parent;
	}

	/**
	 * Every progress change, from the user or not, becomes the frame index and redraws the map and
	 * time display.
	 */
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		screen.frameIndex = progress;
		screen.mapView.postInvalidate();
		screen.updateTimeDisplay();
	}

	/**
	 * Grabbing the thumb shows the play icon, drops pending messages 7 and 8 and marks the user as
	 * interacting; releasing sends message 6.
	 */
	public final void onStartTrackingTouch(SeekBar seekBar) {
		screen.playButton.setCompoundDrawablesWithIntrinsicBounds(
				screen.getResources().getDrawable(R.drawable.ic_menu_playb),
				null, null, null);
		screen.handler.removeMessages(7);
		MapScreen.markUserInteracting(screen);
		screen.handler.removeMessages(8);
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		screen.handler.sendMessage(screen.handler
				.obtainMessage(6));
	}

}
