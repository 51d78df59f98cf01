/*
 * Callback that reports the index of a newly selected page to its listener.
 */
package com.alvinix.batteryprotector.ui.view;

public interface PageSelectListener
{
  public void onPageSelected(int page);
}
