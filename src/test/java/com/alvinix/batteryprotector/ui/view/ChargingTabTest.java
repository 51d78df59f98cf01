/*
 * Starts the main activity through the MainScreen helpers, opens or waits for the charging tab,
 * and reads its child views. The phone helper feeds battery level, status, plug type and voltage
 * into the app, which then moves the tab between its on-battery and charging layouts. await polls
 * until a condition holds, because the tab content appears only after the app reacts. The tests
 * cover the remaining-time and rating panel, the charge-stage view with its tips pager, and the
 * gauge's value-type dialog, which adds a charge record.
 */
package com.alvinix.batteryprotector.ui.view;

import static com.alvinix.batteryprotector.ui.view.MainScreen.app;
import static com.alvinix.batteryprotector.ui.view.MainScreen.await;
import static com.alvinix.batteryprotector.ui.view.MainScreen.find;
import static com.alvinix.batteryprotector.ui.view.MainScreen.idle;
import static com.alvinix.batteryprotector.ui.view.MainScreen.phone;
import static com.alvinix.batteryprotector.ui.view.MainScreen.start;
import static com.alvinix.batteryprotector.ui.view.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.ui.activity.ChargeValueRecordActivity;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the charging tab: on battery, charging, and the value-type dialog on its gauge. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTabTest {

    private static BatteryChargeView openChargingTab(BatteryActivity a) throws InterruptedException {
        // Tab id 901 is the charging tab.
        a.findNavigationViewById(901).performClick();
        return page(a);
    }

    /** The charging tab once it is on screen. */
    private static BatteryChargeView page(BatteryActivity a) throws InterruptedException {
        // Polls until the page is attached, then looks it up again to return it.
        await(() -> find(a, BatteryChargeView.class) != null);
        return find(a, BatteryChargeView.class);
    }

    @Test
    public void onBatteryShowsUseTimeRatingAndTips() throws Exception {
        BatteryChargeView tab = openChargingTab(start());
        // After start() the gauge shows 45 %.
        assertEquals("45%", text(find(tab, BatteryViewH.class), R.id.battery_level));
        assertEquals(app().getString(R.string.battery_remain_text), text(tab, R.id.battery_info_label));
        // the remaining use time (45 % of 14.4 min), not a time to full
        assertEquals(TimeUtil.formatDurationSpaced(app(), 648), text(tab, R.id.battery_info_text));

        ChargeValueOffView rating = find(tab, ChargeValueOffView.class);
        // Stars are the level gap clamped to 0..5, e.g. 7 gives 5 and -2 gives 0; the value text
        // uses the matching battery_charge_star_value_N string.
        int stars = Math.max(0, Math.min(5, ChargeRecorder.getInstance(app()).getLevelGap()));
        assertEquals(stars, ((RatingBar) rating.findViewById(R.id.battery_charge_star)).getRating(), 0f);
        assertEquals(app().getString(app().getResources().getIdentifier("battery_charge_star_value_" + stars, "string",
                app().getPackageName())), text(rating, R.id.battery_charge_value));
        // The rating panel has three page dots.
        assertEquals(3, ((ViewGroup) rating.findViewById(R.id.pageControl)).getChildCount());
        // The record link is hidden at first; it shows once a record exists, as the last test
        // checks.
        assertEquals(View.GONE, rating.findViewById(R.id.battery_charge_record).getVisibility());
    }

    @Test
    public void chargingShowsTimeToFullAndTheStages() throws Exception {
        BatteryActivity a = start();
        // Plugging in switches the activity to tab 901 without any tap.
        phone(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 3900);
        BatteryChargeView tab = page(a);
        assertEquals(901, a.selectedId);
        assertEquals(app().getString(R.string.battery_time_left), text(tab, R.id.battery_info_label));
        assertEquals(TimeUtil.formatDurationSpaced(app(), 88), text(tab, R.id.battery_info_text));
        ChargeOngoingView stages = find(tab, ChargeOngoingView.class);
        assertEquals(app().getString(R.string.battery_charge_status_ongoing), text(stages, R.id.battery_quick_charge_status));
        assertEquals(app().getString(R.string.battery_charge_status_waitting), text(stages, R.id.battery_cycle_charge_status));
        assertNotNull(stages.findViewById(R.id.battery_ibtn_quick_charge).getAnimation());
        // Clicking the trickle stage scrolls the tips to screen 2.
        stages.findViewById(R.id.trickle_charge).performClick();
        assertEquals(2, stages.tipsScroll.getCurrentScreen());

        // 4150 mV reached: the quick stage is done and the cycle stage runs; the tips follow
        phone(61, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 4200);
        // Looked up again after the update, so the checks read the stage view now in the tab.
        ChargeOngoingView next = find(tab, ChargeOngoingView.class);
        assertEquals(app().getString(R.string.battery_charge_status_done), text(next, R.id.battery_quick_charge_status));
        assertEquals(app().getString(R.string.battery_charge_status_ongoing), text(next, R.id.battery_cycle_charge_status));
        // Waits until the tips pager settles on screen 1.
        await(() -> next.tipsScroll.getCurrentScreen() == 1);
    }

    @Test
    public void valueTypeDialogRecordsTheChosenTypeAndTheRecordsOpen() throws Exception {
        BatteryChargeView tab = openChargingTab(start());
        find(tab, BatteryViewH.class).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists eight value types; item 5 is picked and confirmed.
        assertEquals(8, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the record is written before the count is read.
        idle();
        assertEquals(1, ChargeRecorder.getInstance(app()).getRecordCount());

        View records = find(tab, ChargeValueOffView.class).findViewById(R.id.battery_charge_record);
        assertEquals(View.VISIBLE, records.getVisibility());
        // The activity is started from the application context, so the check reads the
        // application's shadow.
        records.performClick();
        assertEquals(ChargeValueRecordActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
