/*
 * Saves the temperature unit choice whenever the radio group changes: tempSelectorLeftSelected
 * becomes true only when radio_Celcius is checked, false for any other button, and it is committed
 * at once.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

final class TempSelectorCheckListener implements RadioGroup.OnCheckedChangeListener {
  final OptionScreen screen;

  TempSelectorCheckListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    SharedPreferences.Editor editor = this.screen.prefs.edit();
    editor.putBoolean("tempSelectorLeftSelected", checkedId == R.id.radio_Celcius ? true : false);
    editor.commit();
  }
}
