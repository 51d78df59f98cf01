/*
 * Hour and minute picker built from two WheelView widgets under a title. The constructor gives
 * each wheel a numeric adapter, moves both to the current time of day and registers one shared
 * value listener and one shared scroll listener. The hour and minute fields hold the picked time.
 * setHour and setMinute update field and wheel together, and TimeWheelScrollListener copies both
 * wheels into the fields when a scroll ends.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batteryprotector.widget.NumericWheelAdapter;
import com.alvinix.batteryprotector.widget.WheelChangedListener;
import com.alvinix.batteryprotector.widget.WheelScrollListener;
import com.alvinix.batteryprotector.widget.WheelView;
import com.alvinix.batterysaver.R;

import java.util.Calendar;


public final class TimePickerView
  extends LinearLayout
{

  public TimePickerView(Context context)
  {
    super(context);

    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);

    View view = inflater.inflate(R.layout.time_layout, null);
    titleView = (TextView) view.findViewById(R.id.title);

    hourWheel = (WheelView) view.findViewById(R.id.hour);
    hourWheel.setAdapter(new NumericWheelAdapter(23, "%02d"));
    hourWheel.initialize();

    minuteWheel = (WheelView) view.findViewById(R.id.mins);
    minuteWheel.setAdapter(new NumericWheelAdapter(59, "%02d"));
    minuteWheel.initialize();

    // The wheels show the current time, but the hour and minute fields stay 0 until a setter or a
    // finished scroll writes them.
    Calendar c = Calendar.getInstance();
    int curHour = c.get(Calendar.HOUR_OF_DAY);
    int curMinute = c.get(Calendar.MINUTE);

    // Set the default time to the current time.
    hourWheel.setCurrentItem(curHour);
    minuteWheel.setCurrentItem(curMinute);

    WheelChangedListener valueListener = new TimeWheelValueListener(this);
    hourWheel.addChangedListener(valueListener);
    minuteWheel.addChangedListener(valueListener);

    WheelScrollListener scrollListener = new TimeWheelScrollListener(this);
    hourWheel.addScrollListener(scrollListener);
    minuteWheel.addScrollListener(scrollListener);

    addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                                   LayoutParams.WRAP_CONTENT));
  }

  public void setTitle(String title)
  {
    titleView.setText(title);
  }

  /**
   * Keeps the field and the wheel in step so getHour matches what is shown.
   */
  public void setHour(int hour)
  {
    this.hour = hour;
    hourWheel.setCurrentItem(hour);
  }

  public void setMinute(int minute)
  {
    this.minute = minute;
    minuteWheel.setCurrentItem(minute);
  }

  /**
   * Returns the stored field, not the wheel's item, so before any setter call or finished scroll
   * this is 0.
   */
  public int getHour()
  {
    return hour;
  }

  public int getMinute()
  {
    return minute;
  }

  private Context context;

  private TextView titleView;

  WheelView hourWheel;

  WheelView minuteWheel;

  int hour;

  int minute;

}
