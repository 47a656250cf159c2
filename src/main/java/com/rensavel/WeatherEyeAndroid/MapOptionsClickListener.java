/*
 * Opens a single-choice dialog of map warning layers when tapped, only while frames are running;
 * MapChoiceSelectListener handles the pick.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import java.util.ArrayList;

final class MapOptionsClickListener implements View.OnClickListener {

	final MapScreen screen;

	MapOptionsClickListener(MapScreen parent) {
		screen = parent;
	}

	public final void onClick(View view) {
		if (screen.frameRunning) {
			Resources res = screen.getResources();
			ArrayList warnings = screen.dataManager.getMapLayers();

			AlertDialog.Builder builder = new AlertDialog.Builder(screen);
			
			try {
				// The list has layerCount + 1 entries: entry 0 is the no-layer string, and entry i
				// + 1 is the region of layer i, or N/A when that is null.
				CharSequence[] choices = new CharSequence[1
						+ screen.layerCount];
				choices[0] = res.getString(R.string.no_layer);
				for (int i = 0; i < screen.layerCount; ++i) {
					String area = ((ExtendedWarningRecord) warnings.get(i)).region;
					if (area != null)
						choices[1 + i] = area;
					else
						choices[1 + i] = "N/A";
				}

				builder.setTitle(res.getString(R.string.choose_a_warning));
				// Checking 1 + currentLayerIndex marks entry 0 when the index is -1, matching the
				// which - 1 mapping in the listener.
				builder.setSingleChoiceItems(choices,
						1 + screen.currentLayerIndex,
						new MapChoiceSelectListener(this));
				builder.show();
			} catch (Exception e) {
			}
		}
	}

}
