/*
 * Scrolls the bug detail screen to the day index carried in a message's what field; -1 means no
 * day and is ignored.
 */
package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;
import android.os.Message;

final class ScreenMessageHandler extends Handler {

	final LongTermBugDetailScreen screen;

	ScreenMessageHandler(LongTermBugDetailScreen screen) {
		super();

		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message message) {
		final int dayIndex = message.what;
		if (dayIndex != -1) {
			screen.scrollToDay(dayIndex);
		}
	}
}
