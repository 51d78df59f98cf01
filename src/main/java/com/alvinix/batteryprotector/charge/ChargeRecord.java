/*
 * Plain data for one stored charge event. toString gives type, flag and message separated by tabs,
 * as written to the test log.
 */
package com.alvinix.batteryprotector.charge;

public final class ChargeRecord
{
  public int id;
  public long index;
  public int type;
  public int source;
  public int flag;
  public String time;
  public String title;
  public String message;

  @Override
  public final String toString()
  {
    return this.type + "\t" + this.flag + "\t" + this.message;
  }
}
