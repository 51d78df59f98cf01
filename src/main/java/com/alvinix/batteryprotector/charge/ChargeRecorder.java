/*
 * Tracks charging sessions from battery and screen events, saves a ChargeRecord for each notable
 * event, and keeps a per-day score from which getLevelGap derives a gap value. Session state lives
 * in the chargeInfo SharedPreferences so it survives between broadcasts; this covers charge_state,
 * begin and end times and levels, and screen time. Records go to ChargeDatabase. saveRecord is the
 * single storing path: it inserts the record, raises the day's score through addScore, which
 * recomputes the gap, and broadcasts a change action. Callers drive it through onBatteryChanged,
 * onScreenChanged, markScreenBegin and checkAutoClose. ensureToday runs first in the battery and
 * gap paths, so a new day enters the score list before any record for it.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateFormat;

import com.alvinix.batterysaver.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class ChargeRecorder
{
  private static ChargeRecorder instance;
  private Context context;
  private SharedPreferences prefs;
  /**
   * Identifies the current charge session and is set by nextIndex when a session starts, so
   * records of one session share it. It is kept only in memory, unlike the index_number counter in
   * preferences.
   */
  private static long chargeIndex;
  /**
   * Cached gap shared across the process. -1 means not yet computed, which getLevelGap checks.
   */
  private static float levelGap = -1.0F;
  /**
   * Per-type record counts indexed by record type, used as the exponent in addScore. Null until
   * loadValues reads them from the database.
   */
  private int[] typeCounts;
  /**
   * Day string to score in list order, mirrored to the values preference.
   */
  private KeyValueList dailyScores;
  /**
   * Indexed by record type 0 to 7. A record adds baseIncrements[type] * growthFactors[type]^(count
   * - 1), so repeats of types 0 to 3 weigh more each time: type 0 adds 15, then 18, then 21.6.
   */
  public static final int[] baseIncrements = { 15, 10, 10, 12, 2, 10, 20, 30 };
  public static final float[] growthFactors = { 1.2F, 1.1F, 1.1F, 1.1F, 1.0F, 1.0F, 1.0F, 1.0F };
  /**
   * Copied into ChargeRecord.flag; only types 6 and 7 get 1.
   */
  public static final int[] typeFlags = { 0, 0, 0, 0, 0, 0, 1, 1 };

  private ChargeRecorder(Context context)
  {
    this.context = context;
    this.prefs = context.getSharedPreferences("chargeInfo", Context.MODE_PRIVATE);
  }

  public static ChargeRecorder getInstance(Context context)
  {
    // The Context from the first call is kept; contexts passed later are ignored.
    if (instance == null)
      instance = new ChargeRecorder(context);
    return instance;
  }

  /**
   * Rebuilds both caches: counts from the database and scores from the values preference. An empty
   * or missing preference leaves an empty list.
   */
  private void loadValues()
  {
    ChargeDatabase database = new ChargeDatabase(this.context);
    database.open();
    this.typeCounts = database.getRecentCounts();
    database.close();
    this.dailyScores = new KeyValueList();
    String stored = this.prefs.getString("values", null);
    if ((stored == null) || (stored.length() <= 0))
      return;
    String[] entries = stored.split("#");
    for (int i = 0; i < entries.length; i++)
    {
      // Each entry must hold one @ followed by a float, in the form addScore writes.
      String[] pair = entries[i].split("@");
      this.dailyScores.put(pair[0], Float.valueOf(Float.parseFloat(pair[1])));
    }
  }

  // type -1 only makes sure an entry for the day exists; other types raise the day's score
  private void addScore(int type, String day)
  {
    if ((this.typeCounts == null) || (this.dailyScores == null))
      loadValues();
    float score = 0.0F;
    if (type == -1)
    {
      if (this.dailyScores.getValue(day) != null)
        return;
      // ensureToday adds each new day before any record does, so the oldest day is dropped here
      // too, and the counts reread, once seven days are stored.
      if (this.dailyScores.size() >= 7)
      {
        loadValues();
        this.dailyScores.removeFirst();
      }
    }
    else
    {
      // The count is raised before the increment is computed, so the first record of a type uses
      // exponent 0 and adds exactly its base value.
      this.typeCounts[type] += 1;
      if (this.dailyScores.getValue(day) == null)
      {
        // For a record on a day not yet listed, once seven days are held the counts are reread
        // from the database and the first day is dropped to make room.
        if (this.dailyScores.size() >= 7)
        {
          ChargeDatabase database = new ChargeDatabase(this.context);
          database.open();
          this.typeCounts = database.getRecentCounts();
          database.close();
          this.dailyScores.removeFirst();
        }
      }
      else
      {
        score = ((Float)this.dailyScores.getValue(day)).floatValue();
      }
      // Example: a type 6 record on a day already at 40 gives 40 + 20 * 1.0^n = 60, which the cap
      // below cuts to 50.
      score += (float)(baseIncrements[type] * Math.pow(growthFactors[type], this.typeCounts[type] - 1));
      if (score > 50.0F)
        score = 50.0F;
    }
    // For type -1 this stores 0 as the new day's score.
    this.dailyScores.put(day, Float.valueOf(score));
    // Serializes in list order as day@score joined by #, with the trailing # stripped. The
    // synchronous commit means loadValues reads the new state, and the gap is refreshed after
    // every change.
    String serialized = "";
    for (int i = 0; i < this.dailyScores.size(); i++)
      serialized = serialized + this.dailyScores.getKeyAt(i) + "@" + this.dailyScores.getValueAt(i) + "#";
    if (serialized.endsWith("#"))
      serialized = serialized.substring(0, serialized.length() - 1);
    this.prefs.edit().putString("values", serialized).commit();
    computeLevelGap();
  }

  // Weighs today's score against the scaled average of the earlier days and turns it into a gap value
  private void computeLevelGap()
  {
    float result = 0.0F;
    String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    if ((this.typeCounts == null) || (this.dailyScores == null) || (this.dailyScores.getValue(today) == null))
      loadValues();
    // All entries except the last count as earlier days, and their mean is scaled to seven days.
    // Example: earlier days averaging 20 give 140, and today at 30 gives (90 + 140) / 10 = 23, so
    // the gap is ceil((50 - 23) / 10) = 3.
    if (this.dailyScores.size() > 1)
    {
      float sum = 0.0F;
      for (int k = 0; k < this.dailyScores.size() - 1; k++)
        sum += ((Float)this.dailyScores.getValueAt(k)).floatValue();
      float weeklyScore = 7.0F * (sum / (this.dailyScores.size() - 1));
      result = (((Float)this.dailyScores.getValue(today)).floatValue() * 3.0F + weeklyScore) / 10.0F;
    }
    else if (this.dailyScores.size() > 0)
    {
      result = ((Float)this.dailyScores.getValue(today)).floatValue();
    }
    levelGap = (int)Math.ceil((50.0D - (float)Math.round(result)) / 10.0D);
  }

  /**
   * Synchronized read-increment-write of the persisted counter, so the first index is 1 and values
   * keep rising across restarts.
   */
  private synchronized long nextIndex()
  {
    long index = this.prefs.getLong("index_number", 0L) + 1L;
    this.prefs.edit().putLong("index_number", index).commit();
    return index;
  }

  /**
   * Stamps the record with the current time, overwriting any earlier value. It then stores the
   * record, updates scores and gap, and broadcasts the change action.
   */
  private void saveRecord(ChargeRecord record)
  {
    String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    record.time = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    ChargeDatabase database = new ChargeDatabase(this.context);
    database.open();
    database.insertRecord(record);
    database.close();
    addScore(record.type, today);
    Intent intent = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_CHARGE_VALUE_CHANGE");
    this.context.sendBroadcast(intent);
  }

  public final int getLevelGap()
  {
    // ensureToday already recomputes the gap when it adds a new day. The check below covers first
    // use, when the cached value is still -1.
    ensureToday();
    if (levelGap < 0.0F)
      computeLevelGap();
    return (int)levelGap;
  }

  public final void onBatteryChanged(Intent intent)
  {
    // Temperature and voltage come from the intent here, but the session-start level and
    // low-voltage check read the shared BatteryStatus. That instance must be parsed from the same
    // intent first for the two to agree.
    int status = intent.getIntExtra("status", 0);
    int temperature = intent.getIntExtra("temperature", 0);
    int voltage = intent.getIntExtra("voltage", 0);
    if (temperature < 50)
      temperature *= 10;
    if (voltage < 1000)
      voltage *= 1000;
    ensureToday();
    boolean charging = this.prefs.getBoolean("charge_state", false);
    // Discharging or not charging ends an open session. Any other status, including full, counts
    // as charging.
    if ((status == BatteryManager.BATTERY_STATUS_DISCHARGING) || (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING))
    {
      if (charging)
        onChargeEnd();
      return;
    }
    if (!charging)
    {
      // Start of a session: a new index, screen tracking begun, and records for voltage under 3000
      // or level under 15. Each record is saved before charge_state is set.
      chargeIndex = nextIndex();
      onScreenOn();
      int level = BatteryStatus.getInstance().level;
      if (BatteryStatus.getInstance().voltage < 3000)
      {
        ChargeRecord record = new ChargeRecord();
        record.index = chargeIndex;
        record.type = 2;
        record.source = 1;
        record.flag = typeFlags[record.type];
        record.message = this.context.getString(R.string.battery_charge_info_type_voltage_low);
        saveRecord(record);
      }
      if (level < 15)
      {
        ChargeRecord record = new ChargeRecord();
        record.index = chargeIndex;
        record.type = 1;
        record.source = 1;
        record.flag = typeFlags[record.type];
        record.message = this.context.getString(R.string.battery_charge_info_type_level_low);
        saveRecord(record);
      }
      this.prefs.edit().putBoolean("charge_state", true).commit();
      this.prefs.edit().putLong("begin_time", SystemClock.elapsedRealtime()).commit();
      this.prefs.edit().putInt("begin_level", level).commit();
    }
    // These checks run on every charging broadcast, not just at session start. Each broadcast
    // above 450 or 4500 saves another record under the same index.
    if (temperature > 450)
    {
      ChargeRecord record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 6;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_temperature_high);
      saveRecord(record);
    }
    if (voltage > 4500)
    {
      ChargeRecord record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 7;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_voltage_high);
      saveRecord(record);
    }
  }

  private void ensureToday()
  {
    // Adds a zero-score entry for today the first time a date is seen.
    String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    addScore(-1, today);
  }

  public final void checkAutoClose()
  {
    // An open session is closed. Otherwise a level of 1 or less saves a type 0 record with its own
    // new index, since no session index applies.
    if (this.prefs.getBoolean("charge_state", false))
      onChargeEnd();
    else if (BatteryStatus.getInstance().level <= 1)
    {
      ChargeRecord record = new ChargeRecord();
      record.index = nextIndex();
      record.type = 0;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_auto_close);
      saveRecord(record);
    }
  }

  public final void onScreenChanged(boolean screenOn)
  {
    // Screen time is counted only while a charge session is open.
    if (this.prefs.getBoolean("charge_state", false))
      if (screenOn)
        onScreenOn();
      else
        onScreenOff();
  }

  public final void markScreenBegin()
  {
    // Starts the screen timer only when none is running, so repeated calls keep the earlier start.
    // This is how a timer starts after onScreenOn stored 0.
    long beginTime = this.prefs.getLong("screen_begin_time", 0L);
    if (beginTime == 0L)
      this.prefs.edit().putLong("screen_begin_time", SystemClock.elapsedRealtime()).commit();
  }

  private void onScreenOn()
  {
    long beginTime = 0L;
    // When ReflectionUtil.isKeyguardLocked returns true, the start time is stored as 0.
    // onScreenOff then adds nothing unless markScreenBegin sets a time.
    if (!ReflectionUtil.isKeyguardLocked(this.context))
      beginTime = SystemClock.elapsedRealtime();
    this.prefs.edit().putLong("screen_begin_time", beginTime).commit();
    this.prefs.edit().putBoolean("screen_state", true).commit();
  }

  private void onScreenOff()
  {
    // Adds the on-screen stretch to screen_time and clears the start, so each stretch is counted
    // once. Both times are elapsedRealtime values.
    if (this.prefs.getBoolean("screen_state", false))
    {
      long beginTime = this.prefs.getLong("screen_begin_time", 0L);
      if (beginTime > 0L)
      {
        this.prefs.edit().putLong("screen_begin_time", 0L).commit();
        long screenTime = this.prefs.getLong("screen_time", 0L);
        screenTime += SystemClock.elapsedRealtime() - beginTime;
        this.prefs.edit().putLong("screen_time", screenTime).commit();
      }
      this.prefs.edit().putBoolean("screen_state", false).commit();
    }
  }

  private void onChargeEnd()
  {
    // onScreenOff runs first so the last on-screen stretch is in screen_time before it is read.
    // End time and level are committed and then read back from preferences.
    onScreenOff();
    int level = BatteryStatus.getInstance().level;
    this.prefs.edit().putBoolean("charge_state", false).commit();
    this.prefs.edit().putInt("end_level", level).commit();
    this.prefs.edit().putLong("end_time", SystemClock.elapsedRealtime()).commit();
    long beginTime = this.prefs.getLong("begin_time", 0L);
    long endTime = this.prefs.getLong("end_time", 0L);
    long screenTime = this.prefs.getLong("screen_time", 0L);
    int beginLevel = this.prefs.getInt("begin_level", 0);
    int endLevel = this.prefs.getInt("end_level", 0);
    // A charge ending at 100 after starting at 20 or lower resets the full-charge clock checked
    // below.
    if ((endLevel == 100) && (beginLevel <= 20))
      this.prefs.edit().putLong("fully_charged_time", System.currentTimeMillis()).commit();
    ChargeRecord record;
    // 36000000 ms is ten hours between begin and end. The 180000 ms below is three minutes of
    // screen time.
    if (endTime - beginTime > 36000000L)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 3;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_long_time);
      saveRecord(record);
    }
    if (screenTime > 180000L)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 4;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_use);
      saveRecord(record);
    }
    // The first session only starts the clock. When the last full charge is older than 2592000000
    // ms (30 days), a reminder record is saved and the clock set seven days back. Without a full
    // charge, the next reminder then comes 23 days later.
    long fullyChargedTime = this.prefs.getLong("fully_charged_time", 0L);
    if (fullyChargedTime == 0L)
      this.prefs.edit().putLong("fully_charged_time", System.currentTimeMillis()).commit();
    else if (fullyChargedTime < System.currentTimeMillis() - 2592000000L)
    {
      this.prefs.edit().putLong("fully_charged_time", System.currentTimeMillis() - 604800000L).commit();
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 5;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_fully_charged);
      saveRecord(record);
    }
    // Clearing the screen totals keeps the next session from starting with this one's time.
    this.prefs.edit().putLong("screen_time", 0L).commit();
    this.prefs.edit().putBoolean("screen_state", false).commit();
  }

  public final int getRecordCount()
  {
    // Opens and closes a fresh database connection per call.
    ChargeDatabase database = new ChargeDatabase(this.context);
    database.open();
    int count = database.countRecent();
    database.close();
    return count;
  }

  public final void testRecord(int index)
  {
    // Saves a sample record of type index for 0 to 7, using the current session index except for
    // type 0; any other index does nothing. It then appends a tab-separated line to
    // battery_charge_log.txt on external storage: time, type name, record, gap, day:score list and
    // type:count list.
    System.out.println("test: index=" + index);
    String[] typeNames = this.context.getResources().getStringArray(R.array.battery_charge_value_type_names);
    ChargeRecord record = null;
    if (index == 0)
    {
      record = new ChargeRecord();
      record.index = nextIndex();
      record.type = 0;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_auto_close);
    }
    else if (index == 1)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 1;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_level_low);
    }
    else if (index == 2)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 2;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_voltage_low);
    }
    else if (index == 3)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 3;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_long_time);
    }
    else if (index == 4)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 4;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_use);
    }
    else if (index == 5)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 5;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_fully_charged);
    }
    else if (index == 6)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 6;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_temperature_high);
    }
    else if (index == 7)
    {
      record = new ChargeRecord();
      record.index = chargeIndex;
      record.type = 7;
      record.source = 1;
      record.flag = typeFlags[record.type];
      record.message = this.context.getString(R.string.battery_charge_info_type_charging_voltage_high);
    }
    if (record != null)
    {
      record.time = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
      saveRecord(record);
      String scores = "";
      // saveRecord loaded both caches through addScore, so neither is null here.
      for (int i = 0; i < this.dailyScores.size(); i++)
        scores = scores + this.dailyScores.getKeyAt(i) + ":" + this.dailyScores.getValueAt(i) + ",";
      if (scores.endsWith(","))
        scores = scores.substring(0, scores.length() - 1);
      String counts = "";
      for (int j = 0; j < this.typeCounts.length; j++)
        counts = counts + j + ":" + this.typeCounts[j] + ",";
      if (counts.endsWith(","))
        counts = counts.substring(0, counts.length() - 1);
      String line = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()) + "\t" + typeNames[index] + "\t" + record.toString() + "\t" + getLevelGap() + "\t" + scores + "\t" + counts;
      String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/comodo/";
      File dir = new File(dirPath);
      if ((!dir.exists()) || (!dir.isDirectory()))
        dir.mkdirs();
      String logPath = dirPath + "battery_charge_log" + ".txt";
      String content = line + "\n";
      // Write failures are ignored, and the line still goes to standard output.
      try
      {
        FileWriter writer = new FileWriter(logPath, true);
        writer.write(content);
        writer.close();
      }
      catch (IOException e)
      {
      }
      System.out.println("battery_charge_log: " + line);
    }
  }
}
