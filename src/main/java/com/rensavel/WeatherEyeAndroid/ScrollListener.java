/*
 * Callback for scroll changes, given the ObservableScrollView and an int y.
 */
package com.rensavel.WeatherEyeAndroid;

public abstract interface ScrollListener {
  public abstract void onScrollChanged(ObservableScrollView scrollView, int y);
}
