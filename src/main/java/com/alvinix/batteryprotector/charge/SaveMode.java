/*
 * Describes one power-saving profile: screen timeout, brightness, vibration, radio, sync and
 * haptic toggles, plus display text. The shared instance from getCurrent stands for the active
 * mode and is replaced through setCurrent, while create gives independent objects. Profiles are
 * stored as text: toString writes the thirteen fields one per line in a fixed order, and parse and
 * loadFrom read them back in that same order.
 */
package com.alvinix.batteryprotector.charge;

import java.io.Serializable;

public final class SaveMode
  implements Serializable
{
  private static SaveMode current;
  public int mode;
  public String name;
  public int screenTimeout;
  public int brightness;
  public String vibrateMode;
  public boolean wifiOn;
  public boolean mobileDataOn;
  public boolean autoSync;
  public boolean bluetoothOn;
  public boolean hapticOn;
  public boolean selected;
  public String title;
  public String description;

  private SaveMode()
  {
  }

  public static SaveMode getCurrent()
  {
    if (current == null)
      current = new SaveMode();
    return current;
  }

  public static SaveMode create()
  {
    return new SaveMode();
  }

  public static void setCurrent(SaveMode saveMode)
  {
    current = saveMode;
  }

  @Override
  public final String toString()
  {
    // Fields must not contain line breaks, or later fields shift. A null string field is written
    // as null and read back as that text.
    return this.mode + "\n" + this.screenTimeout + "\n" + this.brightness + "\n" + this.vibrateMode + "\n" + this.wifiOn + "\n" + this.mobileDataOn + "\n" + this.autoSync + "\n" + this.bluetoothOn + "\n" + this.hapticOn + "\n" + this.title + "\n" + this.description + "\n" + this.name + "\n" + this.selected;
  }

  /**
   * On short or malformed text the exception is printed and the returned mode keeps the fields
   * parsed before the failure, with defaults for the rest. Callers never receive null.
   */
  public static SaveMode parse(String text)
  {
    SaveMode saveMode = new SaveMode();
    try
    {
      String[] parts = text.split("\n");
      saveMode.mode = Integer.parseInt(parts[0]);
      saveMode.screenTimeout = Integer.parseInt(parts[1]);
      saveMode.brightness = Integer.parseInt(parts[2]);
      saveMode.vibrateMode = parts[3];
      saveMode.wifiOn = Boolean.parseBoolean(parts[4]);
      saveMode.mobileDataOn = Boolean.parseBoolean(parts[5]);
      saveMode.autoSync = Boolean.parseBoolean(parts[6]);
      saveMode.bluetoothOn = Boolean.parseBoolean(parts[7]);
      saveMode.hapticOn = Boolean.parseBoolean(parts[8]);
      saveMode.title = parts[9];
      saveMode.description = parts[10];
      saveMode.name = parts[11];
      saveMode.selected = Boolean.parseBoolean(parts[12]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return saveMode;
  }

  /**
   * Same parsing as parse but fills this object. On failure, fields not reached keep their
   * previous values.
   */
  public final void loadFrom(String text)
  {
    try
    {
      String[] parts = text.split("\n");
      this.mode = Integer.parseInt(parts[0]);
      this.screenTimeout = Integer.parseInt(parts[1]);
      this.brightness = Integer.parseInt(parts[2]);
      this.vibrateMode = parts[3];
      this.wifiOn = Boolean.parseBoolean(parts[4]);
      this.mobileDataOn = Boolean.parseBoolean(parts[5]);
      this.autoSync = Boolean.parseBoolean(parts[6]);
      this.bluetoothOn = Boolean.parseBoolean(parts[7]);
      this.hapticOn = Boolean.parseBoolean(parts[8]);
      this.title = parts[9];
      this.description = parts[10];
      this.name = parts[11];
      this.selected = Boolean.parseBoolean(parts[12]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
