package com.alvinix.batteryprotector.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryConsumer;
import android.os.BatteryUsageStats;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.ui.activity.AppInfoActivity;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batterysaver.R;
import com.alvinix.host.HostBatteryStatsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Robolectric tests of the power rank tab (navigation item 903) and the app details screen it
 * opens, fed by the BatteryUsageStats that phoneStats builds and the HostBatteryStatsManager
 * shadow serves. Each test sets the stats before opening the tab, and the After hook clears them
 * so the no-data test sees none. Shares are taken against the device total of 1000: Alpha 300 is
 * 30.0 %, Gamma 20.0 %, Beta 10.0 %, and screen 250 + Wi-Fi 50 + idle 100 make hardware 40.0 %, so
 * software is 60.0 %. The capacity of 4000 gives 25.0 % used and 75.0 % remaining.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostBatteryStatsManager.class)
public class PowerRankTabTest {

    @After
    public void noStats() {
        // The stats are static shared state of the shadow, so leaving them set would leak into the
        // next test.
        HostBatteryStatsManager.setStats(null);
    }

    /** Three apps (one a shared uid) and screen, Wi-Fi and idle: 1000 mAh used of 4000. */
    static BatteryUsageStats phoneStats() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "com.example.alpha", "Alpha", 10001);
        install(pm, "com.example.beta", "Beta", 10002);
        // A second package under uid 10002; setPackagesForUid below ties both to that uid, so the
        // details screen lists Beta and Beta Sync.
        install(pm, "com.example.beta.sync", "Beta Sync", 10002);
        install(pm, "com.example.gamma", "Gamma", 10003);
        pm.setPackagesForUid(10002, "com.example.beta", "com.example.beta.sync");
        // An empty array of custom component names; setBatteryCapacity(4000) is the capacity the
        // used and remaining shares are measured against.
        BatteryUsageStats.Builder builder = new BatteryUsageStats.Builder(new String[0]).setBatteryCapacity(4000);
        builder.getOrCreateUidBatteryConsumerBuilder(10001).setPackageWithHighestDrain("com.example.alpha")
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 300);
        // Beta's times are read back on the details screen: 3725000 ms of CPU is "1 h 2 min 5 s",
        // state 0 for 125000 ms is "2 min 5 s" of foreground CPU, and 42000 ms of wakelock is "42
        // s".
        builder.getOrCreateUidBatteryConsumerBuilder(10002).setPackageWithHighestDrain("com.example.beta")
                .setTimeInStateMs(0, 125000).setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 100)
                .setUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_CPU, 3725000)
                .setUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_WAKELOCK, 42000);
        builder.getOrCreateUidBatteryConsumerBuilder(10003).setPackageWithHighestDrain("com.example.gamma")
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 200);
        // The device total of 1000 is the denominator of every share, not the sum of the app and
        // component values.
        builder.getAggregateBatteryConsumerBuilder(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE)
                .setConsumedPower(1000).setConsumedPower(BatteryConsumer.POWER_COMPONENT_SCREEN, 250)
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_WIFI, 50)
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_IDLE, 100);
        return builder.build();
    }

    private static void install(ShadowPackageManager pm, String name, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // nonLocalizedLabel is the label the rank rows and details screen show, such as "Alpha".
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        pm.installPackage(info);
    }

    private static BatteryActivity openRankTab() {
        // no update check is due
        SettingStore.getInstance().setLastCheckDate(System.currentTimeMillis());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // Clicking the navigation item selects the tab, which then becomes currentPage.
        activity.findNavigationViewById(903).performClick();
        return activity;
    }

    private static String row(ListAdapter adapter, int position) {
        BatteryItem item = (BatteryItem) adapter.getItem(position);
        // Formats an item as label, space and percent, for example "Alpha 30.0".
        return item.getLabel() + " " + item.getPercent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rankTabListsAppsThenHardwareWithTheirShares() {
        HostBatteryStatsManager.setStats(phoneStats());
        BatteryRankView view = (BatteryRankView) openRankTab().currentPage;

        ListView list = view.rankList;
        ListAdapter adapter = list.getAdapter();
        // Seven rows: the three apps by falling share, then a Hardware summary row and the three
        // components by falling share.
        assertEquals(7, adapter.getCount());
        assertEquals("Alpha 30.0", row(adapter, 0));
        assertEquals("Gamma 20.0", row(adapter, 1));
        assertEquals("Beta 10.0", row(adapter, 2));
        assertEquals("Hardware 40.0", row(adapter, 3));
        assertEquals("Screen 25.0", row(adapter, 4));
        assertEquals("Phone idle 10.0", row(adapter, 5));
        assertEquals("Wi-Fi 5.0", row(adapter, 6));
        // A null convertView makes the adapter build a fresh row for position 0.
        View alpha = adapter.getView(0, null, list);
        assertEquals("30.0%", text(alpha, R.id.battery_rank_item_percent));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.battery_rank_item_icon).getVisibility());

        assertEquals("Software", text(view, R.id.soft_title_name));
        assertEquals("60.0%", text(view, R.id.soft_title_power));
        assertEquals("40.0%", text(view, R.id.hard_title_power));
        assertEquals("Battery remaining 75.0%, used 25.0%", text(view, R.id.battery_rank_remain_time));
        assertEquals(View.GONE, view.findViewById(R.id.battery_rank_no_data_root).getVisibility());

        // the hardware title pins once the hardware rows reach the top, and goes when scrolled back
        assertEquals(View.GONE, view.hardTitle.getVisibility());
        // The arguments are first visible position, visible count and total: with row 3, the
        // Hardware summary, at the top the hardware title is pinned, and at row 2 it hides again.
        view.scrollListener.onScroll(list, 3, 4, 7);
        assertEquals(View.VISIBLE, view.hardTitle.getVisibility());
        view.scrollListener.onScroll(list, 2, 4, 7);
        assertEquals(View.GONE, view.hardTitle.getVisibility());

        // a section title brings the list back to the top
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        view.findViewById(R.id.soft_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void rankTabWithoutStatisticsShowsNoData() {
        BatteryRankView view = (BatteryRankView) openRankTab().currentPage;

        assertEquals(View.VISIBLE, view.findViewById(R.id.battery_rank_no_data_root).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.battery_rank_main).getVisibility());
    }

    @Test
    public void appRowOpensItsDetailsAndTheInfoButtonItsSettings() {
        HostBatteryStatsManager.setStats(phoneStats());
        BatteryActivity activity = openRankTab();
        BatteryRankView view = (BatteryRankView) activity.currentPage;

        // the hardware summary row opens nothing
        view.rankList.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        view.rankList.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the details screen gets exactly what the tab passed.
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, started).setup().get();
        View root = info.findViewById(android.R.id.content);
        assertEquals("Beta", text(root, R.id.name));
        assertEquals("10.0%", text(root, R.id.power));
        View time = info.findViewById(R.id.time);
        assertEquals("CPU time|CPU time in foreground|Kept awake", column(time, R.id.list_item_name));
        assertEquals("1 h 2 min 5 s|2 min 5 s|42 s", column(time, R.id.list_item_power));
        assertEquals("Beta|Beta Sync", column(info.findViewById(R.id.apps), R.id.list_item_name));
        assertEquals("com.example.beta|com.example.beta.sync", column(info.findViewById(R.id.apps), R.id.list_item_pkg));

        info.findViewById(R.id.info_button).performClick();
        Intent details = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings intent points at com.example.beta, the package set as the uid's highest
        // drain.
        assertEquals("package:com.example.beta", details.getDataString());
    }

    /** One text of each row a layout holds, joined by "|". */
    private static String column(View layout, int id) {
        // Each child of the layout is one row; texts are joined with "|" and no leading separator,
        // and an empty layout gives "".
        ViewGroup group = (ViewGroup) layout;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(text(group.getChildAt(i), id));
        }
        return sb.toString();
    }
}
