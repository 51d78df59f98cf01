/*
 * Builds a BatteryUsageStats snapshot by hand and hands it to BatteryUsageHelper through the
 * HostBatteryStatsManager shadow. After refresh(), it checks the software rows, hardware rows and
 * power totals the helper derives. The shadow keeps its stats in static state, so noStats clears
 * it after every test.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.assertEquals;

import android.os.BatteryConsumer;
import android.os.BatteryUsageStats;
import android.os.Process;

import com.alvinix.host.HostBatteryStatsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostBatteryStatsManager.class)
public class BatteryUsageHelperTest {

    @After
    public void noStats() {
        HostBatteryStatsManager.setStats(null);
    }

    /**
     * Flattens the items into "category label percent|" entries, so one string comparison checks
     * both the content and the order of the rows. The list is raw, so each element is cast.
     */
    private static String rows(ArrayList items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            BatteryItem item = (BatteryItem) o;
            sb.append(item.getCategory()).append(' ').append(item.getLabel()).append(' ').append(item.getPercent()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void systemUidsAndUnnamedUidsGetTheirCategoriesAndComponentsLoseWhatAppsWereChargedFor() {
        // Percentages are of the 500 used on the device, not the 2000 capacity: root is 100/500 =
        // 20, media is 50/500 = 10, and UID 10077's 25/500 = 5, which falls into Other.
        BatteryUsageStats.Builder builder = new BatteryUsageStats.Builder(new String[0]).setBatteryCapacity(2000);
        builder.getOrCreateUidBatteryConsumerBuilder(10077).setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 25);
        builder.getOrCreateUidBatteryConsumerBuilder(Process.ROOT_UID).setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 100);
        builder.getOrCreateUidBatteryConsumerBuilder(Process.MEDIA_UID).setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 50);
        // UID 10001 is created with no power at all and yields no row.
        builder.getOrCreateUidBatteryConsumerBuilder(10001);
        builder.getAggregateBatteryConsumerBuilder(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE)
                .setConsumedPower(500).setConsumedPower(BatteryConsumer.POWER_COMPONENT_SCREEN, 300)
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_WIFI, 20);
        // Screen keeps 300 − 100 charged to apps = 200, which is 40 percent. Wi-Fi is 20 − 20 = 0
        // and does not appear in the hardware rows.
        builder.getAggregateBatteryConsumerBuilder(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_ALL_APPS)
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_SCREEN, 100)
                .setConsumedPower(BatteryConsumer.POWER_COMPONENT_WIFI, 20);
        HostBatteryStatsManager.setStats(builder.build());

        BatteryUsageHelper helper = new BatteryUsageHelper(RuntimeEnvironment.getApplication());
        helper.refresh();

        assertEquals("11 Android OS 20.0|13 Media server 10.0|12 Other 5.0|", rows(helper.getSoftwareItems()));
        assertEquals("2 Screen 40.0|", rows(helper.getHardwareItems()));
        assertEquals(500, helper.getUsedPower(), 0);
        assertEquals(2000, helper.getTotalPower(), 0);
    }
}
