package com.rensavel.WeatherEyeAndroid;

import android.os.Handler;
import android.os.Message;

final class LongTermDetailHandler extends Handler {

	final LongTermDetailScreen screen;

	LongTermDetailHandler(LongTermDetailScreen parent) {
		super();
		screen = parent;
	}

	@Override
	public final void handleMessage(Message message) {
		int messageValue = message.what;

		// A what of -1 is dropped; every other value goes to the screen's scrollToDay.
		if (messageValue != -1) {
			LongTermDetailScreen.scrollToDay(screen, messageValue);
		}
	}

}
