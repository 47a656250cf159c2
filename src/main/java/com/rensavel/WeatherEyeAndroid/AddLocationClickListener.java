/*
 * Responds to taps on the options screen's add-location controls: at ten or more cities it refuses
 * with a centered long toast, otherwise it opens the add-location screen.
 */
package com.rensavel.WeatherEyeAndroid;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class AddLocationClickListener implements View.OnClickListener {
  final OptionScreen screen;

  AddLocationClickListener(OptionScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void onClick(View view) {
    if (this.screen.adapter.getCount() >= 10) {
      Toast toast = Toast.makeText(view.getContext(), R.string.maxSelectedCitiesReached, 1);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      Intent intent = new Intent(this.screen, AddLocationScreen.class);
      // The extra is true only for taps on addFavorite1ImageView, and false for any other view
      // using this listener.
      intent.putExtra("AddLocationScreenFromPointcastExtra", view.getId() == R.id.addFavorite1ImageView);
      this.screen.startActivity(intent);
    }
  }
}
