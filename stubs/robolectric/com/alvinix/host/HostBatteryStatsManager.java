/*
 * Stand-in for the phone's battery statistics service (a device part, not rebuilt here). Robolectric has no
 * such service behind android.os.BatteryStatsManager, so this shadow answers getBatteryUsageStats() with the
 * statistics that a run or a test hands to setStats. With none handed in it answers empty statistics (no app,
 * no component), and the power-rank tab shows its no-data view.
 */
package com.alvinix.host;

import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BatteryStatsManager.class)
public class HostBatteryStatsManager {

    private static BatteryUsageStats stats;

    /** The statistics the phone reports from now on; null for none. */
    public static void setStats(BatteryUsageStats supplied) {
        stats = supplied;
    }

    @Implementation
    protected BatteryUsageStats getBatteryUsageStats() {
        // The platform asks the system battery stats service for live data; this returns whatever
        // was last set, for every instance.
        return stats != null ? stats : new BatteryUsageStats.Builder(new String[0]).build();
    }
}
