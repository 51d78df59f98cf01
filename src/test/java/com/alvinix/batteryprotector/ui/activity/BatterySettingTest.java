/*
 * Drives the settings screen by clicking rows of its list by position, then checks the outcome in
 * the "batteryInfo" preferences, the BatterySettings and SettingStore singletons, started
 * services, sent broadcasts and started activities. The checks depend on row order: 0 is
 * notification, 1 the full-charge reminder, 2 the intelligent page, 4 feedback and 6 auto update.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AdapterView;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.uilib.preference.PreferenceData;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: the settings screen's rows store their switches in "batteryInfo" and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class BatterySettingTest {
    /**
     * The same preference file the screen writes; it is read back to confirm what each tap stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences info = app.getSharedPreferences("batteryInfo", Context.MODE_PRIVATE);

    /**
     * Clicks by adapter position with no row view passed; the position also serves as the row id.
     */
    private static void tap(BatterySetting screen, int position) {
        AdapterView<?> list = screen.findViewById(R.id.battery_item_list);
        list.performItemClick(null, position, position);
    }

    @Test
    public void theSwitchesAreStoredAndReloaded() {
        BatterySetting screen = Robolectric.buildActivity(BatterySetting.class).setup().get();
        boolean notification = BatterySettings.getInstance().notificationOpen;
        // Empties the started-service queue first, so the service check after the first tap sees
        // only what that tap started.
        while (shadowOf(screen).getNextStartedService() != null) {
            // The screen's own start of the service, on resume.
        }

        tap(screen, 0);
        // The old value is the default, so a missing key fails the assertion instead of passing by
        // accident.
        assertEquals(!notification, info.getBoolean("notification", notification));
        assertEquals(!notification, BatterySettings.getInstance().notificationOpen);
        assertEquals(BatteryService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken as the one caused by the tap.
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED", changed.getAction());
        assertEquals(!notification, changed.getBooleanExtra("data", notification));

        boolean remind = BatterySettings.getInstance().remindOpen;
        // Two taps toggle the reminder and then restore it, e.g. false, true, false, with the
        // stored flag and the row hint checked after each tap.
        for (int i = 0; i < 2; i++) {
            tap(screen, 1);
            remind = !remind;
            // The default is the opposite of the expected value, so an unwritten key cannot pass.
            assertEquals(remind, info.getBoolean("remain full", !remind));
            assertEquals(app.getString(remind ? R.string.battery_mode_charge_summary_on : R.string.battery_mode_charge_summary_off),
                    ((PreferenceData) screen.settingItems.get(1)).getHint());
        }

        boolean updates = SettingStore.getInstance().isAutoUpdate();
        tap(screen, 6);
        assertEquals(!updates, SettingStore.getInstance().isAutoUpdate());
    }

    @Test
    public void theIntelligentAndFeedbackRowsOpenTheirPages() {
        BatterySetting screen = Robolectric.buildActivity(BatterySetting.class).setup().get();

        tap(screen, 2);
        assertEquals(IntelligentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The feedback row starts a VIEW intent whose data is the forum address string.
        tap(screen, 4);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.settings_feedback_forum_address), web.getDataString());
    }
}
