/*
 * Drives the ChargeRecorder singleton with battery intents and reads the records it stores back
 * from a fresh ChargeDatabase. Each intent is first parsed into the BatteryStatus singleton and
 * only then passed to the recorder, so the recorder sees the state the intent carries. Other
 * checks go through the "chargeInfo" preferences, which hold the last full-charge time under
 * "fully_charged_time" and the per-day scores behind getLevelGap under "values".
 */
package com.alvinix.batteryprotector.charge;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateFormat;

import com.alvinix.TestHost;
import com.alvinix.batterysaver.R;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: charge sessions followed from the battery broadcasts become typed records and a daily score. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRecorderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ChargeRecorder recorder = ChargeRecorder.getInstance(app);

    private void battery(Intent intent) {
        BatteryStatus.getInstance().parseIntent(intent);
        recorder.onBatteryChanged(intent);
    }

    /**
     * putExtra returns the same Intent, so the helper adds one extra in place and calls can be
     * nested.
     */
    private static Intent with(Intent intent, String extra, int value) {
        return intent.putExtra(extra, value);
    }

    private List<ChargeRecord> records() {
        ChargeDatabase database = new ChargeDatabase(app);
        database.open();
        // Ordering by _id lists the records in the order they were inserted.
        List<ChargeRecord> list = database.query("select * from tb_charge_info order by _id");
        database.close();
        return list;
    }

    private List<Integer> types() {
        return records().stream().map(r -> r.type).collect(Collectors.toList());
    }

    @Test
    public void plugInAtLowLevelAndVoltageIsRecordedOncePerSession() {
        Intent plugged = with(TestHost.battery(10, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC), "voltage", 2900);
        battery(plugged);
        // The same intent delivered twice still gives only two records, because types 2 and 1 are
        // written once per charging session.
        battery(plugged);
        assertEquals(List.of(2, 1), types());
        assertEquals(app.getString(R.string.battery_charge_info_type_level_low), records().get(1).message);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "com.alvinix.batteryprotector.ACTION_BATTERY_CHARGE_VALUE_CHANGE".equals(i.getAction())));
    }

    @Test
    public void heatAndOvervoltageWhileChargingAreFlagged() {
        // Heat while discharging records nothing; heat and then high voltage on the charger record
        // types 6 and 7.
        battery(with(TestHost.battery(50, BATTERY_STATUS_DISCHARGING, 0), "temperature", 460));
        assertEquals(List.of(), types());
        battery(with(TestHost.battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC), "temperature", 460));
        battery(with(TestHost.battery(51, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC), "voltage", 4600));
        assertEquals(List.of(6, 7), types());
        assertEquals(List.of(1, 1), records().stream().map(r -> r.flag).collect(Collectors.toList()));
        // Today's score is 20 + 30 = 50, the cap, so the gap is 0; with no record it is 5.
        assertEquals(0, recorder.getLevelGap());
    }

    @Test
    public void longChargeWithScreenUseIsRecordedWhenUnplugged() {
        battery(TestHost.battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(5, recorder.getLevelGap());
        // Advancing the main looper by 11 hours makes the session long, so unplugging at 90 then
        // records types 3 and 4 together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(11));
        battery(TestHost.battery(90, BATTERY_STATUS_DISCHARGING, 0));
        assertEquals(List.of(3, 4), types());
    }

    @Test
    public void noFullChargeInThirtyDaysIsRecordedAndReminderMovesOn() {
        SharedPreferences prefs = app.getSharedPreferences("chargeInfo", 0);
        long now = System.currentTimeMillis();
        // commit() writes synchronously, so the 31-day-old full-charge time is in place before the
        // first intent arrives.
        prefs.edit().putLong("fully_charged_time", now - 31 * 86400000L).commit();
        battery(TestHost.battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        battery(TestHost.battery(60, BATTERY_STATUS_DISCHARGING, 0));
        assertEquals(List.of(5), types());
        // After type 5 is recorded, the stored full-charge time is moved forward to no earlier
        // than a week ago.
        assertTrue(prefs.getLong("fully_charged_time", 0) >= now - 7 * 86400000L);
    }

    @Test
    public void shutdownAtEmptyIsRecordedAsAutoClose() {
        // Only BatteryStatus is updated here, with no onBatteryChanged call; checkAutoClose reads
        // level 1 from it and records type 0.
        BatteryStatus.getInstance().parseIntent(TestHost.battery(1, BATTERY_STATUS_DISCHARGING, 0));
        recorder.checkAutoClose();
        assertEquals(List.of(0), types());
    }

    @Test
    public void onlySevenDaysOfScoresAreKept() {
        SharedPreferences prefs = app.getSharedPreferences("chargeInfo", 0);
        // Scores are stored as "date@score" entries joined by "#": seven days here, none of them
        // today.
        prefs.edit().putString("values", "2020-01-01@10.0#2020-01-02@10.0#2020-01-03@10.0#2020-01-04@10.0"
                + "#2020-01-05@10.0#2020-01-06@10.0#2020-01-07@10.0").commit();
        // Six earlier days of 10 and today 0: (0 * 3 + 7 * 10) / 10 = 7, so the gap is ceil(4.3) = 5.
        assertEquals(5, recorder.getLevelGap());
        // Reading the gap appends today's 0.0 entry and drops the oldest, so seven entries remain.
        String[] days = prefs.getString("values", "").split("#");
        assertEquals(7, days.length);
        assertEquals("2020-01-02@10.0", days[0]);
        assertEquals(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()) + "@0.0", days[6]);
    }
}
