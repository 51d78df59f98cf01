/*
 * Checks the main activity's frame: the navigation bar of tabs and dividers, the sliding
 * highlight, the page and title swap with the tab icons, and the settings button in the title bar.
 * A second test checks only which page the activity picks by default, before and after a charging
 * intent is parsed into the shared BatteryStatus.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.os.BatteryManager;

import com.alvinix.SettingStore;
import com.alvinix.TestHost;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenFrameTest {

    @Test
    public void showsFourTabsAndSwitchesPageOnTap() {
        // Auto update is switched off in SettingStore before the activity is built.
        SettingStore.getInstance().setAutoUpdate(false);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        LinearLayout bar = activity.findViewById(R.id.layout_navigationbar);
        // four tabs, 900 to 903, with a divider between each two
        assertEquals(7, bar.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Tabs sit at the even child indexes 0, 2, 4 and 6, with dividers at the odd ones.
            assertEquals(900 + i, bar.getChildAt(2 * i).getId());
        }
        // The activity starts on tab 900, with the status title.
        assertEquals(900, activity.selectedId);
        assertEquals(activity.getString(R.string.battery_tab_status), ((TextView) activity.findViewById(R.id.item_title)).getText().toString());

        View saveModeTab = activity.findNavigationViewById(902);
        saveModeTab.performClick();
        // the highlight slides under the tapped tab, one tab wide
        View highlight = activity.findViewById(R.id.navigationbar_push_bg);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        // The highlight is a quarter of screenWidth wide, e.g. 1080 gives 270.
        assertEquals(activity.screenWidth / 4, highlight.getLayoutParams().width);
        // Advances the main looper by 500 ms before selectedId, the title and the page are
        // checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(902, activity.selectedId);
        assertEquals(activity.getString(R.string.battery_tab_save_mode), ((TextView) activity.findViewById(R.id.item_title)).getText().toString());
        LinearLayout main = activity.findViewById(R.id.layout_mainView);
        // The main layout holds only the current page.
        assertSame(activity.currentPage, main.getChildAt(0));
        assertEquals(1, main.getChildCount());
        // The tapped tab shows its active icon, while tab 900 goes back to its default one.
        assertEquals(R.drawable.tab_icon_power_mode_active, shadowOf(((ImageView) saveModeTab.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tab_icon_battery_info_default, shadowOf(((ImageView) activity.findNavigationViewById(900).findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());

        activity.findTitleBarViewById(R.id.title_setting).performClick();
        assertEquals(BatterySetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensOnTheChargingTabWhileCharging() {
        // checked on the page choice alone: the charging page's endless charge animation never lets the host's looper idle
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).get();
        assertEquals(0, activity.getDefaultPage());
        // Feeds a 60 % charging-on-AC intent into the shared BatteryStatus, after which page 1 is
        // chosen.
        BatteryStatus.getInstance().parseIntent(TestHost.battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(1, activity.getDefaultPage());
    }
}
