/*
 * Supplies WheelView with its item count and labels; labels are formatted on demand, not stored.
 */
package com.alvinix.batteryprotector.widget;

/**
 * The numbers 0 to maxValue as wheel items, each written with the given format, so (23, "%02d")
 * gives "00" to "23".
 */
public final class NumericWheelAdapter
{
  private final int maxValue;

  private final String format;

  public NumericWheelAdapter(int maxValue, String format)
  {
    this.maxValue = maxValue;
    this.format = format;
  }

  public int getItemsCount()
  {
    return maxValue + 1;
  }

  /**
   * Any index is formatted, in range or not; WheelView asks only for indices below the count.
   */
  public String getItem(int index)
  {
    return String.format(format, index);
  }
}
