/*
 * Persists power-saving modes and settings in two SharedPreferences files. batteryInfo holds the
 * active mode's name, the silent flag and the BatterySettings flags. saveMode holds each mode's
 * SaveMode.toString text keyed by its name. applyMode is the switching path: it starts a
 * ModeApplyTask thread that changes device settings, asks ChargeTimeEstimator to recompute, makes
 * the mode current, stores it and records its name. readSystemProfile snapshots the device's
 * present settings, which getOrCreateMode uses as defaults for a new mode.
 */
package com.alvinix.batteryprotector.charge;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;

import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batterysaver.R;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class SaveModeStore
{
  private static String batteryPrefsName = "batteryInfo";
  private static String saveModePrefsName = "saveMode";

  private static SharedPreferences batteryPrefs(Context context)
  {
    return context.getSharedPreferences(batteryPrefsName, Context.MODE_PRIVATE);
  }

  private static SharedPreferences saveModePrefs(Context context)
  {
    return context.getSharedPreferences(saveModePrefsName, Context.MODE_PRIVATE);
  }

  public static void setSaveMode(Context context, String modeName)
  {
    SharedPreferences.Editor editor = batteryPrefs(context).edit();
    editor.putString("Save mode", modeName);
    editor.commit();
  }

  public static void setSilent(Context context, boolean silent)
  {
    SharedPreferences.Editor editor = batteryPrefs(context).edit();
    editor.putBoolean("Silent", silent);
    editor.commit();
  }

  public static boolean isSilent(Context context)
  {
    // Defaults to true when never set.
    return batteryPrefs(context).getBoolean("Silent", true);
  }

  public static String getSaveMode(Context context)
  {
    // Falls back to the " g_User Mode" name when none has been stored.
    return batteryPrefs(context).getString("Save mode", " g_User Mode");
  }

  public static SaveMode readSystemProfile(Context context)
  {
    SaveMode saveMode = SaveMode.create();
    try
    {
      // Timeouts below 15000 ms are raised to 15000. If this setting is missing, the exception
      // skips every later step and the returned mode has only default fields.
      int timeout = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
      if (timeout < 15000)
        timeout = 15000;
      saveMode.screenTimeout = timeout;
      saveMode.brightness = PowerModeUtil.getBrightness(context);
      AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      int vibrateSetting = audioManager.getVibrateSetting(0);
      // Vibrate setting 0 maps to the off text, 2 to the silent text, and any other value to the
      // on text.
      saveMode.vibrateMode = (vibrateSetting == 0 ? context.getString(R.string.battery_system_off) : vibrateSetting == 2 ? context.getString(R.string.battery_system_slient) : context.getString(R.string.battery_system_on));
      WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      saveMode.wifiOn = wifiManager.isWifiEnabled();
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      saveMode.bluetoothOn = (bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled());
      saveMode.mobileDataOn = PowerModeUtil.isMobileDataEnabled(context);
      saveMode.autoSync = ContentResolver.getMasterSyncAutomatically();
      saveMode.hapticOn = (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) != 0);
      // Type, name and display text come from the current mode, so the snapshot carries its
      // identity.
      saveMode.mode = SaveMode.getCurrent().mode;
      saveMode.name = SaveMode.getCurrent().name;
      saveMode.title = SaveMode.getCurrent().title;
      saveMode.description = SaveMode.getCurrent().description;
    }
    catch (Settings.SettingNotFoundException e)
    {
      e.printStackTrace();
    }
    return saveMode;
  }

  public static void applyMode(Context context, SaveMode saveMode)
  {
    // This compares against the still-current mode, so it must run before setCurrent. Vibration is
    // turned off only when leaving the " e_Metting Mode" name.
    if ((!" e_Metting Mode".equals(saveMode.name)) && (" e_Metting Mode".equals(SaveMode.getCurrent().name)))
      SystemToggles.setVibrateEnabled(false, context);
    Handler handler = ComodoPimApplication.handler;
    // Device settings are applied on a separate thread. They may finish after this method returns
    // and after the new mode is already current and stored.
    new Thread(new ModeApplyTask(saveMode, context, handler)).start();
    ChargeTimeEstimator.getInstance(context).recomputeSources();
    SaveMode.getCurrent();
    SaveMode.setCurrent(saveMode);
    storeMode(context, saveMode);
    setSaveMode(context, saveMode.name);
  }

  public static void applySaveModeByName(Context context, String modeName)
  {
    SaveMode saveMode = PowerModeUtil.getModeProfile(modeName, context);
    applyMode(context, saveMode);
  }

  public static SaveMode getCurrentMode()
  {
    return SaveMode.getCurrent();
  }

  public static void saveSettings(Context context, BatterySettings settings)
  {
    SharedPreferences.Editor editor = batteryPrefs(context).edit();
    editor.putBoolean("notification", settings.notificationOpen);
    editor.putBoolean("remain full", settings.remindOpen);
    editor.putBoolean("intelligence", settings.intelligenceOpen);
    editor.putString("version", settings.version);
    editor.commit();
  }

  public static BatterySettings loadSettings(Context context)
  {
    // Fills and returns the shared BatterySettings instance rather than a new one, so every holder
    // sees the loaded values. Defaults apply to keys never saved.
    BatterySettings settings = BatterySettings.getInstance();
    SharedPreferences preferences = batteryPrefs(context);
    settings.notificationOpen = preferences.getBoolean("notification", true);
    settings.remindOpen = preferences.getBoolean("remain full", true);
    settings.intelligenceOpen = preferences.getBoolean("intelligence", false);
    settings.version = preferences.getString("version", "CBD-Version-V1.0");
    return settings;
  }

  public static Map loadAllModes(Context context)
  {
    SharedPreferences preferences = saveModePrefs(context);
    Map stored = preferences.getAll();
    // Entries are re-keyed by each parsed name and sorted by the TreeMap. Every stored value must
    // be a String, and entries parsing to the same name keep only the last one iterated.
    TreeMap modes = new TreeMap();
    Iterator iterator = stored.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = (String)iterator.next();
      SaveMode saveMode = SaveMode.parse((String)stored.get(key));
      modes.put(saveMode.name, saveMode);
    }
    return modes;
  }

  public static void storeMode(Context context, SaveMode saveMode)
  {
    SharedPreferences.Editor editor = saveModePrefs(context).edit();
    // Overwrites any stored mode with the same name.
    editor.putString(saveMode.name, saveMode.toString());
    editor.commit();
  }

  public static void deleteMode(Context context, SaveMode saveMode)
  {
    // References to the mode are cleared in IntelligentModeManager before its entry is removed.
    IntelligentModeManager.getInstance(context).clearModeReference(saveMode.name);
    SharedPreferences.Editor editor = saveModePrefs(context).edit();
    editor.remove(saveMode.name);
    editor.commit();
  }

  public static SaveMode getOrCreateMode(Context context, String modeName)
  {
    SharedPreferences preferences = saveModePrefs(context);
    SaveMode result = SaveMode.create();
    // The system snapshot is taken even when a stored mode exists. A stored mode is parsed and
    // returned. Otherwise a new mode is returned without being stored: type 2, the my-save texts
    // and the present device settings.
    SaveMode defaults = readSystemProfile(context);
    defaults.name = modeName;
    defaults.mode = 2;
    defaults.title = context.getString(R.string.battery_my_save);
    defaults.description = context.getString(R.string.battery_my_save_explan);
    String stored = preferences.getString(modeName, defaults.toString());
    result = SaveMode.parse(stored);
    return result;
  }

  public static boolean hasMode(Context context, String modeName)
  {
    // Looks up the saveMode file by key, which is the mode name.
    return saveModePrefs(context).getAll().containsKey(modeName);
  }
}
