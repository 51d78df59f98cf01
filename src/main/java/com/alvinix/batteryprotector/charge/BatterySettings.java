/*
 * Holds the battery settings flags and a version string in one lazily created shared instance.
 * SaveModeStore.loadSettings fills it from preferences and saveSettings writes its fields back.
 * setInstance can replace the instance.
 */
package com.alvinix.batteryprotector.charge;

public final class BatterySettings
{
  private static BatterySettings instance;
  public boolean notificationOpen;
  public boolean remindOpen;
  public boolean intelligenceOpen;
  public String version;

  private BatterySettings()
  {
  }

  public static BatterySettings getInstance()
  {
    if (instance == null)
      instance = new BatterySettings();
    return instance;
  }

  public static void setInstance(BatterySettings settings)
  {
    instance = settings;
  }

  @Override
  public final String toString()
  {
    return "BatterySettingInfo [notifiOpen=" + this.notificationOpen + " remindOpen=" + this.remindOpen + ", intelligenceOpen=" + this.intelligenceOpen + "]";
  }
}
