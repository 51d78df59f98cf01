/*
 * When a wheel scroll ends, copies the current items of both wheels into the picker's hour and
 * minute. One instance serves both wheels.
 */
package com.alvinix.batteryprotector.ui.view;

import com.alvinix.batteryprotector.widget.WheelScrollListener;

final class TimeWheelScrollListener
  implements WheelScrollListener
{
  private TimePickerView view;

  TimeWheelScrollListener(TimePickerView view)
  {
    this.view = view;
  }

  @Override
  public void onScrollFinished()
  {
    view.hour = view.hourWheel.getCurrentItem();
    view.minute = view.minuteWheel.getCurrentItem();
  }

}
