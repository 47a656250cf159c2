/*
 * Turns horizontal flings into moves between cities. A fling qualifies when its horizontal speed
 * beats its vertical speed and passes 1000 in either direction. It then starts a new
 * WeatherOverviewScreen for the next or previous city, with a matching slide animation. It returns
 * true only when a screen was started, so any other fling is left unconsumed.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WeatherOverviewScreen screen;

	SwipeGestureListener(final WeatherOverviewScreen screen) {
    	this.screen = screen;
	}

    public final boolean onFling(final MotionEvent e1,
    						     final MotionEvent e2,
    						     final float velocityX,
    						     final float velocityY) {
      // For example, velocityX 1500 and velocityY 400 pass here and pick the next city. velocityX
      // 800 passes here but neither threshold, so the method returns false.
      if (Math.abs(velocityX) > Math.abs(velocityY)) {
          // Calculate next/previous city index via navbar
          final Intent intent = new Intent(screen.getBaseContext(), WeatherOverviewScreen.class);
          // FORWARD_RESULT hands this screen's result target to the new one, and PREVIOUS_IS_TOP
          // treats this screen as the top while the new one is launched.
          intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

          // Velocities are in pixels per second; a positive value means a rightward fling, which
          // takes the next city. An INVALID_POSITION index falls through to false and starts
          // nothing.
          if (velocityX > 1000) {
              final int next = screen.getNextCityIndex();

              if (next != AdapterView.INVALID_POSITION) {
                  intent.putExtra("CITY", screen.cities[next]);
                  screen.startActivity(intent);
                  screen.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                  return true;
              }
          } else if (velocityX < -1000) {
              final int previous = screen.getPreviousCityIndex();

              if (previous != AdapterView.INVALID_POSITION) {
                  intent.putExtra("CITY", screen.cities[previous]);
                  screen.startActivity(intent);
                  screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                  return true;
              }
          }
      }

      return false;
    }
}
