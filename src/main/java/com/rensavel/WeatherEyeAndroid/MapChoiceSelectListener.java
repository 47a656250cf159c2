/*
 * Applies the layer picked in the map options dialog.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.DialogInterface;

final class MapChoiceSelectListener implements
		DialogInterface.OnClickListener {

	final MapOptionsClickListener options;

	MapChoiceSelectListener(MapOptionsClickListener parent) {
		options = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Entry 0 is the no-layer choice, so which 0 gives index -1 and which 3 gives layer 2.
		int selectedLayerIndex = -1 + which;
		dialog.dismiss();
		if (options.screen.frameRunning) {
			// Nothing changes unless frames are running and the choice differs; then pending
			// message 7 is removed, frames stop, tileRevision is bumped and message 9 restarts
			// from frame 0.
			if (selectedLayerIndex != options.screen.currentLayerIndex) {
				options.screen.currentLayerIndex = selectedLayerIndex;
				options.screen.handler
						.removeMessages(7);
				MapScreen.stopFrameRunning(options.screen);
				++options.screen.tileRevision;
				options.screen.lastInteractionTime = 0;
				options.screen.frameIndex = 0;
				options.screen.handler.sendMessage(options.screen.handler
						.obtainMessage(9));
			}
		}
	}

}
