/*
 * Reacts to the options screen's automatic-location switch by updating the ROAMINGCITY preference,
 * the location icons and the header and footer texts. Turning the switch on while the network
 * location provider is enabled marks roaming as active, resets the last coordinates and starts the
 * app's service with the system timer action. Turning it on without that provider turns it back
 * off and offers a dialog that leads to the location settings. Turning it off clears the roaming
 * state.
 */
package com.rensavel.WeatherEyeAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
  final OptionScreen screen;

  LocationToggleListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Context appContext = this.screen;
    Resources res = appContext.getResources();
    LocationManager locationManager = (LocationManager) this.screen.getSystemService(Context.LOCATION_SERVICE);
    SharedPreferences.Editor editor = this.screen.prefs.edit();
    Intent intent = new Intent(appContext, WeatherEyeServices.class);
    intent.setAction("WeatherEyeServices_system_timer");

    // Only the network provider is checked; other location providers being on does not count.
    if (isChecked && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      // Integer.MIN_VALUE is written only here, which keeps it apart from the -1 that the other
      // branches write when roaming is off.
      editor.putInt("ROAMINGCITY", Integer.MIN_VALUE);
      editor.putFloat("LASTLATITUDE", 0.0f);
      editor.putFloat("LASTLONGITUDE", 0.0f);

      ImageView imageView = (ImageView) this.screen.findViewById(R.id.locationMeImageView);
      imageView.setImageResource(R.drawable.pin_me_on);
      this.screen.startService(intent);

      // update GUI with by telling user that we're providing automatic updates
      this.screen.headerView.setText(R.string.autoRoamingLabel);
      this.screen.footerView.setVisibility(View.GONE);
    }
    else if (isChecked) {
      this.screen.headerView.setText("");
      this.screen.headerView.setTag(null);
      this.screen.footerView.setText(R.string.enableNetworkLabel);
      this.screen.footerView.setVisibility(View.VISIBLE);

      ImageView pbImageView = (ImageView) this.screen.findViewById(R.id.locationProgressImageView);
      pbImageView.setBackgroundResource(0);

      ImageView imageView = (ImageView) this.screen.findViewById(R.id.locationMeImageView);
      imageView.setImageResource(R.drawable.pin_me_off);
      editor.putInt("ROAMINGCITY", -1);
      // Unchecking the switch calls this listener again with isChecked false, so the last branch
      // also runs, with its own editor and commit.
      buttonView.setChecked(false);

      // Any exception from building or showing the dialog is ignored; by then the switch and
      // preference values are already set to off.
      try {
        new AlertDialog.Builder(appContext).setTitle(res.getString(R.string.enableLocationServiceLabel))
            .setMessage(res.getString(R.string.enableLocationServiceDesc))
            .setPositiveButton(res.getString(R.string.yesLabel), this.screen.dialogClickListener)
            .setNegativeButton(res.getString(R.string.noLabel), this.screen.dialogClickListener).show();
      }
      catch (Exception ex) {
        // Do nothing
      }
    }
    else { // Unchecking location
      this.screen.headerView.setText("");
      this.screen.headerView.setTag(null);
      editor.putInt("ROAMINGCITY", -1);
      this.screen.footerView.setText(R.string.enableNetworkLabel);
      this.screen.footerView.setVisibility(View.VISIBLE);

      // get Progress indicator
      ImageView pbImageView = (ImageView) this.screen.findViewById(R.id.locationProgressImageView);
      pbImageView.setBackgroundResource(0);

      ImageView imageView = (ImageView) this.screen.findViewById(R.id.locationMeImageView);
      imageView.setImageResource(R.drawable.pin_me_off);
    }

    // One commit saves the preference edits of whichever branch ran.
    editor.commit();
  }
}
