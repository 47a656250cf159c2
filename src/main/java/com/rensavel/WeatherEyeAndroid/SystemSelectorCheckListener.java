/*
 * Saves the unit system choice whenever the radio group changes: systemSelectorLeftSelected
 * becomes true only when radio_kilometers is checked, false for any other button, and it is
 * committed at once.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

final class SystemSelectorCheckListener implements RadioGroup.OnCheckedChangeListener {
  final OptionScreen screen;

  SystemSelectorCheckListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    SharedPreferences.Editor editor = this.screen.prefs.edit();
    editor.putBoolean("systemSelectorLeftSelected", checkedId == R.id.radio_kilometers ? true : false);
    editor.commit();
  }
}
