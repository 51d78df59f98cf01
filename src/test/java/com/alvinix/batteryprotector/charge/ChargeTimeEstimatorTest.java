/*
 * Feeds battery intents to the ChargeTimeEstimator singleton after moving ShadowSystemClock
 * forward, so the time between two updates is the sample the estimator measures. Use time per
 * percent is averaged and kept under "use" in the "charge_time" preferences. The remaining time is
 * that average times the level, and the charge time follows the plug type.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BatteryManager;

import com.alvinix.TestHost;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Rules of the use-time and charge-time estimate that both tabs and the save modes show. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTimeEstimatorTest {
    private static final int ON_BATTERY = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ChargeTimeEstimator estimator = ChargeTimeEstimator.getInstance(app);

    private void phone(int level, int status, int plugged, Duration after) {
        ShadowSystemClock.advanceBy(after);
        estimator.update(TestHost.battery(level, status, plugged));
    }

    @Test
    public void eachPercentUsedMovesTheAverageAFifteenthWithin3To60Minutes() {
        phone(45, ON_BATTERY, 0, Duration.ZERO);
        // Before any sample the average is 864000 ms per percent, the value the formula below
        // starts from.
        phone(44, ON_BATTERY, 0, Duration.ofMinutes(1));
        // counted as 3 min: (14 × 864000 + 180000) / 15
        assertEquals(818400L * 44, ChargeTimeEstimator.getRemaining());
        // Two hours is clamped to 60 minutes: (14 × 818400 + 3600000) / 15 = 1003840.
        phone(43, ON_BATTERY, 0, Duration.ofHours(2));
        // counted as 60 min
        assertEquals(1003840L * 43, ChargeTimeEstimator.getRemaining());
        assertEquals(1003840L, app.getSharedPreferences("charge_time", 0).getLong("use", 0));
    }

    @Test
    public void aPercentLostJustAfterChargingIsNoUseSample() {
        phone(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, Duration.ZERO);
        // A percent lost while still plugged in but not charging gives state 0. "use" is never
        // written, so its default of -1 comes back.
        phone(49, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, Duration.ofMinutes(30));
        assertEquals(0, ChargeTimeEstimator.getChargeState());
        // the 30 min on the charger do not count as use
        assertEquals(-1, app.getSharedPreferences("charge_time", 0).getLong("use", -1));
    }

    @Test
    public void timeToFullByPlugAndTheTrickleReminderAtFull() {
        phone(45, ON_BATTERY, 0, Duration.ZERO);
        phone(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, Duration.ofHours(1));
        // from the level plugged in at, by USB: 12 min top-off + 40 percents of 3 min
        assertEquals(7920000L, ChargeTimeEstimator.getEstimatedRemaining());
        assertEquals(1, ChargeTimeEstimator.getChargeState());
        phone(100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, Duration.ofMinutes(60));
        // Reaching 100 while still charging moves the state to 3 and posts the trickle
        // notification, which is the first notification shown.
        assertEquals(3, ChargeTimeEstimator.getChargeState());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.battery_trickle_title), shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aModeIsWeighedByItsRadiosDataAndBrightness() {
        phone(50, ON_BATTERY, 0, Duration.ZERO);
        SaveMode mode = SaveModeStore.readSystemProfile(app);
        // The mode is the phone snapshot with mobile data flipped, so the estimate is ±7% of
        // 864000 × 50 = 43200000, truncated to whole minutes: 3024000 becomes 3000000, or −3000000
        // in the other direction.
        mode.mobileDataOn = !SystemToggles.isMobileDataEnabled(app);
        long total = 864000L * 50;
        long expected = (long) (total * (mode.mobileDataOn ? 0.07f : -0.07f)) / 60000 * 60000;
        assertEquals(expected, estimator.estimateFor(mode));
    }
}
