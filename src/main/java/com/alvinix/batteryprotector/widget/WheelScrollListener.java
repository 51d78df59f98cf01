/*
 * A callback with no arguments; the listener reads getCurrentItem itself.
 */
package com.alvinix.batteryprotector.widget;

/**
 * Told when a drag or fling of the wheel has settled on an item.
 */
public interface WheelScrollListener
{
  void onScrollFinished();
}
