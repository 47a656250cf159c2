/*
 * Closes the options screen by finishing its activity whenever the attached view is clicked.
 */
package com.rensavel.WeatherEyeAndroid;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final OptionScreen screen;

  FinishClickListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onClick(View v) {
    this.screen.finish();
  }
}
