/*
 * Wheel change listener registered on both wheels of a TimePickerView, keeping a reference to that
 * picker.
 */
package com.alvinix.batteryprotector.ui.view;

import com.alvinix.batteryprotector.widget.WheelChangedListener;

final class TimeWheelValueListener
  implements WheelChangedListener
{
  private TimePickerView view;

  TimeWheelValueListener(TimePickerView view)
  {
    this.view = view;
  }

}
