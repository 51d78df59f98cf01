/*
 * A callback with the old and new index; its empty default lets implementers skip it.
 */
package com.alvinix.batteryprotector.widget;

/**
 * Told each time the wheel's current item changes, while it is dragged, flung or set.
 */
public interface WheelChangedListener
{
  default void onChanged(WheelView wheel, int oldValue, int newValue)
  {
  }
}
