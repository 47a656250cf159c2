/*
 * Callback that receives the position of a list item that was removed.
 */
package com.rensavel.WeatherEyeAndroid;

public interface ItemRemoveListener
{

    public abstract void onItemRemoved(int i);
}
