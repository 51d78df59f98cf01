/*
 * Robolectric tests of the battery-info tab that start BatteryActivity through the MainScreen
 * helpers, feed battery and radio state with phone() and broadcasts, then read views, system
 * settings, toasts and sent broadcasts back. idle() runs queued main-looper work before a check,
 * while await() waits for text the screen sets later, such as the LED time digits and the widget
 * info line that reverts after a change. The toggle tests capture the starting state first, so
 * their expectations hold whichever way the emulated phone starts.
 */
package com.alvinix.batteryprotector.ui.view;

import static com.alvinix.batteryprotector.ui.view.MainScreen.app;
import static com.alvinix.batteryprotector.ui.view.MainScreen.await;
import static com.alvinix.batteryprotector.ui.view.MainScreen.find;
import static com.alvinix.batteryprotector.ui.view.MainScreen.idle;
import static com.alvinix.batteryprotector.ui.view.MainScreen.led;
import static com.alvinix.batteryprotector.ui.view.MainScreen.phone;
import static com.alvinix.batteryprotector.ui.view.MainScreen.start;
import static com.alvinix.batteryprotector.ui.view.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.ui.activity.IntelligentActivity;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the battery-info tab: gauge and times, mode row, optimise button, toggles. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {
    /**
     * One resolver for the class, used to read back the system settings that the toggles write.
     */
    private final ContentResolver resolver = app().getContentResolver();

    @Test
    public void gaugeAndTimesFollowTheBattery() throws Exception {
        BatteryActivity a = start();
        BatteryView gauge = find(a, BatteryView.class);
        assertEquals("45%", text(gauge, R.id.battery_level));
        assertEquals(View.GONE, gauge.findViewById(R.id.battery_charge_img).getVisibility());
        // While discharging, the charge icon stays hidden and the label under the gauge is the
        // remaining-time text.
        assertEquals(app().getString(R.string.battery_remain_text), text(gauge.getRootView(), R.id.battery_remain_time_text));
        // 45 % at the default 14.4 min a percent: 648 min
        await(() -> "10".equals(led(a.getWindow().getDecorView(), R.id.hour_time_view))
                && "48".equals(led(a.getWindow().getDecorView(), R.id.min_time_view)));

        // Charging on AC at 60 %, so after the refresh the label should switch to time left and
        // the charge icon appear.
        phone(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 3900);
        // Taps navigation id 900, then lets the looper run before the gauge is read.
        a.findNavigationViewById(900).performClick();
        idle();
        assertEquals("60%", text(gauge, R.id.battery_level));
        assertEquals(View.VISIBLE, gauge.findViewById(R.id.battery_charge_img).getVisibility());
        assertEquals(app().getString(R.string.battery_time_left), text(gauge.getRootView(), R.id.battery_remain_time_text));
        // AC from 60 %: 8 min top-off + 40 percents of 2 min
        await(() -> "01".equals(led(a.getWindow().getDecorView(), R.id.hour_time_view))
                && "28".equals(led(a.getWindow().getDecorView(), R.id.min_time_view)));
    }

    @Test
    public void tappingTheActiveTabKeepsTheGaugeFollowingTheBattery() throws Exception {
        BatteryActivity a = start();
        a.findNavigationViewById(900).performClick();
        idle();
        // Tapping the tab that is already shown must leave the gauge following the battery: the
        // drop to 30 % is read straight after phone(), with no further tap.
        phone(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 3900);
        assertEquals("30%", text(find(a, BatteryView.class), R.id.battery_level));
    }

    @Test
    public void modeRowShowsTheModeAndOpensTheSaveModesTab() throws Exception {
        BatteryActivity a = start();
        // The row's value must equal the title of the mode SaveMode currently holds.
        assertEquals(SaveMode.getCurrent().title, text(a.getWindow().getDecorView(), R.id.battery_current_mode_value));
        a.findViewById(R.id.battery_layout_current_mode).performClick();
        // Tapping the row switches the selection to navigation id 902.
        assertEquals(902, a.selectedId);
    }

    @Test
    public void optimiseButtonOpensIntelligentActivity() throws Exception {
        BatteryActivity a = start();
        a.findViewById(R.id.battery_btn_power_opti).performClick();
        // Robolectric records started intents instead of launching them; the next one must name
        // IntelligentActivity.
        assertEquals(IntelligentActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hapticToggleSwitchesTheSettingAndTellsTheInfoLineAndWidget() throws Exception {
        BatteryActivity a = start();
        ToggleButton haptic = a.findViewById(R.id.battery_widget_feedback);
        // Every expectation below is flipped from this starting state.
        boolean was = haptic.isChecked();
        haptic.performClick();
        // The default of -1 makes a missing setting fail rather than pass as 0 or 1; turning
        // haptics on must write 1.
        assertEquals(was ? 0 : 1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        // Gray marks the switch as now off, black as now on.
        assertEquals(was ? Color.GRAY : Color.BLACK, haptic.getCurrentTextColor());
        String told = app().getString(was ? R.string.battery_widget_info_closed : R.string.battery_widget_info_opened,
                haptic.getTextOn());
        // The info line first shows the change message, then falls back to the plain
        // battery_widget_info text; the two awaits check that order.
        await(() -> told.equals(text(a.getWindow().getDecorView(), R.id.battery_widget_info)));
        await(() -> app().getString(R.string.battery_widget_info).equals(text(a.getWindow().getDecorView(), R.id.battery_widget_info)));
        // Any broadcast sent during the test with this widget-change action satisfies the check.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.comode.battyersaver.ACTION_WIDGET_CHANGE".equals(i.getAction())));
    }

    @Test
    public void brightnessButtonStepsTheLevelAndSetsSystemAndWindow() throws Exception {
        BatteryActivity a = start();
        // the phone is at manual 102, level 1 of 0..3
        a.findViewById(R.id.battery_widget_screen).performClick();
        idle();
        // One step up from level 1 gives 191 in the system setting.
        assertEquals(191, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // The window gets the same level as a fraction: 191 / 255 ≈ 0.749, within the 0.01 margin.
        assertEquals(191 / 255f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        // Formatting the message with an empty argument and trimming leaves its fixed start, so
        // the toast matches whatever time figure it carries.
        assertTrue(toastText().startsWith(app().getString(R.string.battery_use_time_change_reduce, "").trim()));
        // Entry 2 of the level names, the new level, fills the info message.
        String told = app().getString(R.string.battery_widget_screen_info,
                app().getString(R.string.battery_widget_label_screen),
                app().getResources().getStringArray(R.array.battery_widget_screen_vaues_name)[2]);
        await(() -> told.equals(text(a.getWindow().getDecorView(), R.id.battery_widget_info)));
    }

    @Test
    public void wifiTapWaitsForTheRadioThenShowsTheChangeAndTheTimeGained() throws Exception {
        BatteryActivity a = start();
        // Exactly one RadioStateReceiver must be registered after start, so a duplicate
        // registration fails the test.
        assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof RadioStateReceiver).count());
        WifiManager wifi = (WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE);
        // Turning the radio on and announcing it makes the toggle start checked.
        wifi.setWifiEnabled(true);
        phoneSaysWifi(a);
        ToggleButton toggle = a.findViewById(R.id.battery_widget_wifi);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        // Right after the tap the toggle still shows on while the radio is already off: the screen
        // waits for the state broadcast before unchecking.
        assertTrue(toggle.isChecked());
        assertEquals(false, wifi.isWifiEnabled());
        phoneSaysWifi(a);
        // Only after the broadcast does the toggle follow the radio to off.
        assertEquals(false, toggle.isChecked());
        String told = app().getString(R.string.battery_widget_info_closed, app().getString(R.string.battery_widget_label_wifi));
        await(() -> told.equals(text(a.getWindow().getDecorView(), R.id.battery_widget_info)));
        // Turning Wi-Fi off shows the toast of time gained, matched by its fixed start as above.
        assertTrue(toastText().startsWith(app().getString(R.string.battery_use_time_change_increase, "").trim()));
    }

    /**
     * Sends a bare Wi-Fi state broadcast and runs the looper so receivers handle it before the
     * next check.
     */
    private static void phoneSaysWifi(BatteryActivity a) {
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
    }

    private static String toastText() {
        // Reads the text view inside the custom view of the most recent toast.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text_str);
    }
}
