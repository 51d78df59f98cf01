/*
 * Keeps the latest battery reading in one shared, lazily created instance, which parseIntent
 * refreshes from a battery broadcast intent. ChargeRecorder reads its level and voltage, so those
 * values are only as current as the last parse.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Intent;
import android.os.BatteryManager;

import java.io.Serializable;

public final class BatteryStatus
  implements Serializable
{
  private static BatteryStatus instance;
  public int level;
  public int scale;
  public int percent;
  public int status;
  public int health;
  public int temperature;
  public int voltage;
  public int plugged;
  public boolean charging;
  public boolean discharging;
  public boolean full;

  private BatteryStatus()
  {
  }

  public static BatteryStatus getInstance()
  {
    if (instance == null)
      instance = new BatteryStatus();
    return instance;
  }

  public final void parseIntent(Intent intent)
  {
    this.level = intent.getIntExtra("level", 0);
    this.scale = intent.getIntExtra("scale", 100);
    // Integer arithmetic: level 45 of scale 50 gives 4500 / 50 = 90. The scale default of 100
    // applies only when the extra is absent.
    this.percent = (100 * this.level / this.scale);
    this.status = intent.getIntExtra("status", 1);
    this.health = intent.getIntExtra("health", 1);
    this.temperature = intent.getIntExtra("temperature", 28);
    this.voltage = intent.getIntExtra("voltage", 4000);
    this.plugged = intent.getIntExtra("plugged", 1);
    // Readings below 50 are multiplied by ten, so 35 becomes 350. Voltages below 1000 are
    // multiplied by a thousand, so 4 becomes 4000. This brings both to the larger unit the rest of
    // the code compares against.
    if (this.temperature < 50)
      this.temperature *= 10;
    if (this.voltage < 1000)
      this.voltage *= 1000;
    // NOT_CHARGING counts as discharging. A status matching none of these sets all three flags
    // false.
    this.charging = (this.status == BatteryManager.BATTERY_STATUS_CHARGING);
    this.discharging = ((this.status == BatteryManager.BATTERY_STATUS_DISCHARGING) || (this.status == BatteryManager.BATTERY_STATUS_NOT_CHARGING));
    this.full = (this.status == BatteryManager.BATTERY_STATUS_FULL);
  }
}
