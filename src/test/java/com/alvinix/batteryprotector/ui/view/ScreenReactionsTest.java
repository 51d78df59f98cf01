/*
 * Robolectric tests that start BatteryActivity, send it the app's own brightness, charging and
 * exit signals, and check how the screen reacts; a second test checks that Back saves the current
 * save-mode name.
 */
package com.alvinix.batteryprotector.ui.view;

import static com.alvinix.batteryprotector.ui.view.MainScreen.app;
import static com.alvinix.batteryprotector.ui.view.MainScreen.idle;
import static com.alvinix.batteryprotector.ui.view.MainScreen.phone;
import static com.alvinix.batteryprotector.ui.view.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the main screen's own reactions to the app()'s broadcasts, and Back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenReactionsTest {

    @Test
    public void brightnessChargingAndExitBroadcasts() throws Exception {
        BatteryActivity a = start();
        app().sendBroadcast(new Intent("com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS").putExtra("data", 51));
        idle();
        // Brightness data 51 becomes a window level of 51 / 255 = 0.2.
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        phone(46, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 3900);
        // A charging report through phone() moves the selection to navigation id 901 without any
        // tap.
        assertEquals(901, a.selectedId);

        app().sendBroadcast(new Intent("com.alvinix.batteryprotector.ACTION_EXIT"));
        idle();
        // idle() above lets the receiver run first; the exit signal leaves the activity finishing
        // rather than already destroyed.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backStoresTheCurrentModeName() throws Exception {
        BatteryActivity a = start();
        // The mode name is used exactly as written, leading space included, and Back must store
        // that same string.
        SaveMode.setCurrent(PowerModeUtil.getModeProfile(" e_Metting Mode", a));
        a.onBackPressed();
        assertEquals(" e_Metting Mode", SaveModeStore.getSaveMode(app()));
    }
}
