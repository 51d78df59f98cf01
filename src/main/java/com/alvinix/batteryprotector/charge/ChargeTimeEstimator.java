/*
 * Turns battery-changed intents into time estimates: minutes of use left when unplugged and time
 * until full when charging. update() drives a small state machine and takes one timing sample each
 * time the level moves one percent. Each sample is blended into a per-mode value (use, AC, USB, AC
 * full, USB full) by a 14/15 moving average and saved in the "charge_time" preferences.
 * computeTotal multiplies the per-percent use time by the level, and computeRemaining adds the
 * full-charge tail to the per-percent charge time times the percents left. A weighted table of
 * five power sources (Wi-Fi, Bluetooth, GPS, mobile data, brightness) turns toggle changes into a
 * consumed offset that getRemaining subtracts. Almost all state is static and read by static
 * getters, so those return zero until getInstance and update have run.
 */
package com.alvinix.batteryprotector.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.alvinix.batterysaver.R;

/**
 * 电量计算与预计使用时长。充电时按充电类型估算充满所需时间，未插电状态时，按各耗电来源估算可用时间。
 * 精度为60秒，充满电后以上次充满电所用时间为准。<br>
 */
public final class ChargeTimeEstimator
{
    /**
     * Created on the first getInstance call with that call's context; later contexts are ignored.
     */
    private static ChargeTimeEstimator instance;

    private SharedPreferences prefs;

    private Context           context;

    // 上一次充电状态
    private static int        lastStatus;

    /**
     * 0 while discharging or not charging, 1 while charging below 4150, 2 while charging at or
     * above it, 3 while charging at 100 %, 4 when full.
     */
    private static int        chargeState;

    // 上一次电量
    private static int        lastLevel;

    /**
     * Elapsed-realtime mark of the first charging broadcast at 100 %; the trickle countdown
     * measures from it.
     */
    private static long       trickleStartTime;

    // 正常使用，每1%的时间
    private static long       useTime;

    // 电源充电，每1%的时间
    private static long       acTime;

    // USB充电，每1%的时间
    private static long       usbTime;

    // 电源充电，满电
    private static long       acFullTime;

    // USB充电，满电
    private static long       usbFullTime;
    // 总电量
    private static long       estimatedTotal;
    // 上次电量变化的时间
    private static long       stateStartTime;

    /**
     * Last plugged extra. computeRemaining uses the AC figures only for AC and the USB figures for
     * any other value.
     */
    private static int        plugType;

    // 预计充满所需时间
    private static long       estimatedRemaining;

    /**
     * Running sum of clamped discharge intervals, paired with lastUseLevel as the number of
     * samples; both are persisted.
     */
    private static long       lastUseTime;

    private static int        lastUseLevel;
    /**
     * A long-run average is used only once more than 15 samples exist.
     */
    private final int         minSampleLevel = 15;
    // 平均每个1%的平均使用时间
    private static long       averageUseTime;

    // 每种模式耗电所占的比重：WIFI,BT,GPS,移动数据,亮度
    public static final float weights[]      = {0.1f, 0.08f, 0.09f, 0.07f, 0.21f};
    /**
     * Baseline taken by refreshSources: 1 or 0 for each toggle, and brightness / 255 for the
     * screen.
     */
    public static float       sourceFactors[]   = new float[weights.length];
    /**
     * Per-source time offsets in ms, floored to whole minutes; their sum is consumed.
     */
    public static long        sourceDurations[] = new long[weights.length];
    /**
     * 各耗电来源变化带来的时间差之和
     */
    private static long       consumed;

    private ChargeTimeEstimator(Context context)
    {
        this.context = context;
        this.prefs = context.getSharedPreferences("charge_time", Activity.MODE_PRIVATE);
        try
        {
            // Defaults in ms: 864,000 (14.4 min) per percent of use, 120,000 per percent on AC,
            // 180,000 on USB, and 480,000 and 720,000 for the final stretch to full.
            useTime = prefs.getLong("use", 864000);
            acTime = prefs.getLong("ac", 120000);
            usbTime = prefs.getLong("usb", 180000);
            acFullTime = prefs.getLong("ac_full", 480000);
            usbFullTime = prefs.getLong("usb_full", 720000);
            lastUseTime = prefs.getLong("last_use_time", 0);
            lastUseLevel = prefs.getInt("last_use_level", 0);
            if (lastUseLevel > minSampleLevel && lastUseTime > 0)
            {
                // Example: 1,800,000 ms over 20 samples gives 90,000 ms per percent.
                averageUseTime = lastUseTime / lastUseLevel;
            }
        }
        catch (Exception e)
        {
        }
    }

    public static ChargeTimeEstimator getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ChargeTimeEstimator(context);
        }
        return instance;
    }

    public final void update(Intent intent)
    {
        // Reads the standard battery extras; any missing extra counts as 0.
        int status = intent.getIntExtra("status", 0);
        int plugged = intent.getIntExtra("plugged", 0);
        int level = intent.getIntExtra("level", 0);
        int voltage = intent.getIntExtra("voltage", 0);
        // Readings under 1000 are scaled by 1000 before the 4150 comparison, so 4 becomes 4000; 0
        // stays 0.
        if (voltage < 1000)
        {
            voltage *= 1000;
        }
        plugType = plugged;
        // The first non-full broadcast seeds the level, the interval timer and both estimates. If
        // the first broadcast is FULL, seeding waits, and the FULL branch below is also skipped
        // because it needs stateStartTime > 0.
        if (stateStartTime == 0 && status != BatteryManager.BATTERY_STATUS_FULL)
        {
            lastLevel = level;
            stateStartTime = SystemClock.elapsedRealtime();
            consumed = 0;
            refreshSources();
            computeTotal();
            computeRemaining();
        }
        // A status change re-takes the source baseline, which also zeroes consumed.
        if (lastStatus != status)
        {
            refreshSources();
        }
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
        {
            if (level < 100)
            {
                // Once in state 2, the state stays 2 until the level reaches 100 or charging
                // stops.
                if (voltage < 4150 && chargeState != 2)
                {
                    // 恒流充电第一次进入
                    chargeState = 1;
                }
                else
                {
                    chargeState = 2;
                }
            }
            else
            {
                // The first charging broadcast at 100 % starts the trickle timer and may notify.
                // Later ones count down from the learned full time, never showing less than 60,000
                // ms.
                if (chargeState != 3)
                {
                    chargeState = 3;
                    trickleStartTime = SystemClock.elapsedRealtime();
                    if (SaveModeStore.loadSettings(context).remindOpen)
                    {
                        Notifier.showNotification(context, R.string.battery_trickle_title, R.string.battery_trickle_remind_value);
                    }
                }
                else
                {
                    long time = (plugged == BatteryManager.BATTERY_PLUGGED_AC ? acFullTime : usbFullTime)
                            - (SystemClock.elapsedRealtime() - trickleStartTime);
                    estimatedRemaining = time < 0 ? 60000 : time;
                }
            }
            if (lastLevel != level)
            {
                lastLevel = level;
                consumed = 0;
                refreshSources();
                // A percent is sampled only if the previous broadcast was also charging. The first
                // percent after plugging in is skipped because its interval began before charging,
                // and plug types other than AC or USB are not sampled.
                if (lastStatus == 2)
                {
                    long time = SystemClock.elapsedRealtime() - stateStartTime;
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC)
                    {
                        updateAverage(time, 2);
                    }
                    else if (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                    {
                        updateAverage(time, 3);
                    }
                }
                // Restarted on every level change, so each sample covers exactly one percent step.
                stateStartTime = SystemClock.elapsedRealtime();
            }
            // Entering charging recomputes the time to full from the current level and plug, so
            // it runs once lastLevel holds this level.
            if (lastStatus != 2)
            {
                computeRemaining();
            }
        }
        else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
        {
            chargeState = 0;
            // Only a drop counts; a rise while unplugged is ignored and lastLevel keeps its old
            // value.
            if (lastLevel > level)
            {
                lastLevel = level;
                consumed = 0;
                refreshSources();
                // Only a percent lost while already off the charger is sampled, as in the
                // charging branch above.
                if (lastStatus == 3 || lastStatus == 4)
                {
                    long time = SystemClock.elapsedRealtime() - stateStartTime;
                    // Clamps the sample to 3..60 minutes: a 20-minute step stays as it is, and a
                    // 90-minute step becomes 3,600,000.
                    if (time > 3600000)
                    {
                        time = 3600000;
                    }
                    else if (time < 180000)
                    {
                        time = 180000;
                    }
                    // The long-run average replaces averageUseTime only once it has more than 15
                    // samples.
                    long average = accumulateUseTime(time);
                    if (average > 0)
                    {
                        averageUseTime = average;
                    }
                    updateAverage(time, 1);
                }
                stateStartTime = SystemClock.elapsedRealtime();
            }
        }
        else if (status == BatteryManager.BATTERY_STATUS_FULL)
        {
            chargeState = 4;
            // Samples only on the first FULL broadcast after another status, and only once the
            // timer has started.
            if (lastStatus != 5 && stateStartTime > 0)
            {
                // A jump from 97 to 100 gives diff 3, so the elapsed time is split per percent;
                // without a jump, the whole interval counts as one step.
                int diff = 1;
                // 百分比跳变
                if (lastLevel < level)
                {
                    diff = level - lastLevel;
                    lastLevel = level;
                    consumed = 0;
                    refreshSources();
                }
                long timeDiff = SystemClock.elapsedRealtime() - stateStartTime;
                timeDiff /= diff;
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC)
                {
                    updateAverage(timeDiff, 4);
                }
                else if (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                {
                    updateAverage(timeDiff, 5);
                }
            }
        }
        // Saved last, so every branch above compares against the previous broadcast.
        lastStatus = status;
    }

    /*
     * 根据不同的状态更新电池使用时间
     */
    private void updateAverage(long time, int state)
    {
        if (state == 1)
        {
            // Moving average with weight 1/15: for example, acTime 120,000 with a 150,000 sample
            // gives (1,680,000 + 150,000) / 15 = 122,000.
            useTime = (useTime * 14 + time) / 15;
        }
        else if (state == 2)
        {
            acTime = (acTime * 14 + time) / 15;
            computeRemaining();
        }
        else if (state == 3)
        {
            usbTime = (usbTime * 14 + time) / 15;
            computeRemaining();
        }
        else if (state == 4)
        {
            acFullTime = (acFullTime * 14 + time) / 15;
            // A full-charge sample means the battery is already full, so the time to full becomes
            // 0.
            estimatedRemaining = 0;
        }
        else if (state == 5)
        {
            usbFullTime = (usbFullTime * 14 + time) / 15;
            estimatedRemaining = 0;
        }
        // The total is recomputed after every sample; then only the value that changed is
        // persisted.
        computeTotal();
        if (state == 1)
        {
            saveLong(useTime, "use");
        }
        else if (state == 2)
        {
            saveLong(acTime, "ac");
        }
        else if (state == 3)
        {
            saveLong(usbTime, "usb");
        }
        else if (state == 4)
        {
            saveLong(acFullTime, "ac_full");
        }
        else if (state == 5)
        {
            saveLong(usbFullTime, "usb_full");
        }
    }

    /*
     * 计算总电量，每1%的使用时间乘以当前百分比就是总时间，即总电量
     */
    private static void computeTotal()
    {
        long average = useTime;
        if (averageUseTime > 0)
        {
            // Blends 70 % long-run average with 30 % moving average: 90,000 and 864,000 give
            // 322,200 ms per percent, so level 50 gives 16,110,000 ms.
            average = (averageUseTime * 7 + useTime * 3) / 10;
        }
        estimatedTotal = average * lastLevel;
    }

    /*
     * 计算预计充满所需时间
     */
    private static void computeRemaining()
    {
        if (plugType == BatteryManager.BATTERY_PLUGGED_AC)
        {
            // Example with AC defaults at level 40: 480,000 + 120,000 × 60 = 7,680,000 ms.
            estimatedRemaining = acFullTime + acTime * (100 - lastLevel);
        }
        else
        {
            estimatedRemaining = usbFullTime + usbTime * (100 - lastLevel);
        }
    }

    private void saveLong(long value, String name)
    {
        try
        {
            // commit writes synchronously, and failures are swallowed.
            prefs.edit().putLong(name, value).commit();
        }
        catch (Exception e)
        {
        }
    }

    private long accumulateUseTime(long time)
    {
        lastUseTime += time;
        lastUseLevel++;
        // Past 1000 samples, both totals are divided by 10 (1001 becomes 100). The ratio stays
        // about the same while new samples gain weight.
        if (lastUseLevel > 1000)
        {
            lastUseTime /= 10;
            lastUseLevel /= 10;
        }
        try
        {
            prefs.edit().putLong("last_use_time", lastUseTime).commit();
            prefs.edit().putInt("last_use_level", lastUseLevel).commit();
        }
        catch (Exception e)
        {
        }
        if (lastUseLevel > minSampleLevel && lastUseTime > 0)
        {
            return lastUseTime / lastUseLevel;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 获取当前预计可用时间
     */
    public static long getRemaining()
    {
        // consumed is negative when sources were turned off after the baseline, so the remaining
        // time can exceed estimatedTotal.
        return estimatedTotal - consumed;
    }

    public static long getEstimatedRemaining()
    {
        return estimatedRemaining;
    }

    public static int getChargeState()
    {
        int state = chargeState;
        return state;
    }

    /*
     * 更新各个模式耗电情况
     */
    private void refreshSources()
    {
        // Takes a new baseline from the current device state and clears all offsets, so consumed
        // restarts at 0. A brightness of 0 or less is treated as 127.
        float newSources[] = new float[weights.length];
        boolean wifiOn = SystemToggles.isWifiEnabled(context);
        boolean btOn = SystemToggles.isBluetoothEnabled();
        boolean gpsOn = SystemToggles.isGpsEnabled(context);
        boolean mobileDataOn = SystemToggles.isMobileDataEnabled(context);

        int brightness = SystemToggles.getScreenBrightness(context);
        if (brightness <= 0)
        {
            brightness = 127;
        }
        if (wifiOn)
        {
            newSources[0] = 1;
        }
        if (btOn)
        {
            newSources[1] = 1;
        }
        if (gpsOn)
        {
            newSources[2] = 1;
        }
        if (mobileDataOn)
        {
            newSources[3] = 1;
        }
        newSources[4] = brightness / 255f;
        for (int i = 0; i < newSources.length; i++)
        {
            sourceFactors[i] = newSources[i];
        }
        for (int i = 0; i < sourceDurations.length; i++)
        {
            sourceDurations[i] = 0;
        }
        consumed = 0;
    }

    /*
     * sourcePos 模式位置 levelPercent 百分比 根据百分比变化和总耗电计算模式耗电时间
     */
    public static long computeSourceDuration(int sourcePos, float levelPercent)
    {
        // Any out-of-range index returns 0. Example: brightness baseline 0.5, levelPercent 1.0 and
        // total 16,110,000 give 0.5 × 0.21 × 16,110,000 = 1,691,550, floored to 1,680,000. Java
        // division truncates negative values toward zero.
        long newSource = 0;
        if (sourcePos >= 0 && sourcePos < sourceFactors.length)
        {
            // 通过加载模式和非加载模式百分比差值，总耗电估算，和模式百分比计算模式百分比耗电
            float diff = levelPercent - sourceFactors[sourcePos];
            newSource = (long) (diff * weights[sourcePos] * estimatedTotal);
            // 将时间精确到分钟
            newSource = (newSource / 60000) * 60000;
        }
        return newSource;
    }

    /*
     * 根据不同模式耗电情况计算剩余使用时间
     */
    public final long estimateFor(SaveMode mode)
    {
        // Compares the mode's settings with the current device state, not with the stored
        // baseline. GPS is read from the device on both sides, so its term is always 0.
        if (mode == null)
        {
            return 0;
        }
        long estimated = 0;
        float newSources[] = new float[weights.length];
        boolean wifiOn = SystemToggles.isWifiEnabled(context);
        boolean btOn = SystemToggles.isBluetoothEnabled();
        boolean gpsOn = SystemToggles.isGpsEnabled(context);
        boolean mobileDataOn = SystemToggles.isMobileDataEnabled(context);

        int brightness = SystemToggles.getScreenBrightness(context);
        if (brightness <= 0)
        {
            brightness = 127;
        }
        if (wifiOn)
        {
            newSources[0] = 1;
        }
        if (btOn)
        {
            newSources[1] = 1;
        }
        if (gpsOn)
        {
            newSources[2] = 1;
        }
        if (mobileDataOn)
        {
            newSources[3] = 1;
        }
        newSources[4] = brightness / 255f;
        float percentages[] = new float[weights.length];
        wifiOn = mode.wifiOn;
        btOn = mode.bluetoothOn;
        gpsOn = SystemToggles.isGpsEnabled(context);
        boolean modeDataOn = mode.mobileDataOn;
        brightness = mode.brightness;
        if (brightness <= 0)
        {
            brightness = 127;
        }
        if (wifiOn)
        {
            percentages[0] = 1f;
        }
        if (btOn)
        {
            percentages[1] = 1f;
        }
        if (gpsOn)
        {
            percentages[2] = 1f;
        }
        if (modeDataOn)
        {
            percentages[3] = 1f;
        }
        percentages[4] = brightness / 255f;
        for (int i = 0; i < percentages.length; i++)
        {
            float diff = percentages[i] - newSources[i];
            // 每项在分钟上取整后累加
            estimated += (long) (estimatedTotal * diff * weights[i]) / 60000 * 60000;
        }
        // Each source the mode turns off, or dims, adds a negative term; each one it turns on or
        // brightens adds a positive term.
        return estimated;
    }

    /*
     * 设置个个模式耗电情况
     */
    public static void updateSource(int sourcePos, float levelPercent)
    {
        // sourcePos must be 0..4, because the arrays have five slots.
        float diff = levelPercent - sourceFactors[sourcePos];
        sourceDurations[sourcePos] = (long) (diff * weights[sourcePos] * estimatedTotal);
        sourceDurations[sourcePos] = (sourceDurations[sourcePos] / 60000) * 60000;
        // Recomputed from all five slots, so a later update to one source keeps the others'
        // offsets.
        consumed = sourceDurations[0] + sourceDurations[1] + sourceDurations[2] + sourceDurations[3] + sourceDurations[4];
    }

    /*
     * 重新计算各个模式耗电情况
     */
    public final void recomputeSources()
    {
        float newSources[] = new float[weights.length];
        boolean wifiOn = SystemToggles.isWifiEnabled(context);
        boolean btOn = SystemToggles.isBluetoothEnabled();
        boolean gpsOn = SystemToggles.isGpsEnabled(context);
        boolean mobileDataOn = SystemToggles.isMobileDataEnabled(context);

        int brightness = SystemToggles.getScreenBrightness(context);
        if (brightness <= 0)
        {
            brightness = 127;
        }
        if (wifiOn)
        {
            newSources[0] = 1;
        }
        if (btOn)
        {
            newSources[1] = 1;
        }
        if (gpsOn)
        {
            newSources[2] = 1;
        }
        if (mobileDataOn)
        {
            newSources[3] = 1;
        }
        newSources[4] = brightness / 255f;
        // Unlike refreshSources, this leaves the baseline unchanged, so repeated calls measure
        // against the same snapshot.
        consumed = 0;
        for (int i = 0; i < newSources.length; i++)
        {
            float diff = newSources[i] - sourceFactors[i];
            sourceDurations[i] = (long) (estimatedTotal * diff * weights[i]);
            sourceDurations[i] = (sourceDurations[i] / 60000) * 60000;
            consumed += sourceDurations[i];
        }
    }

    public static long getConsumed()
    {
        return consumed;
    }
}
