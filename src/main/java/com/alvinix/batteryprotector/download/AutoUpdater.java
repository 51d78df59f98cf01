/*
 * Decides, at most once per configured interval, whether to run a background APK update check, and
 * starts a non-interactive ApkUpdater when it does. One shared instance is rebound to the latest
 * activity and handler. A static checking flag blocks overlapping checks. The flag is cleared when
 * the interval hasn't passed, when no suitable network exists, or when the version download
 * doesn't start. Later it is cleared by postpone, onUpToDate or resetChecking.
 */
package com.alvinix.batteryprotector.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batterysaver.R;

import java.util.Date;

public final class AutoUpdater {
    private long intervalDays = 3;
    private long lastCheckTime;
    private SettingStore appStore;
    private Activity activity;
    private Handler handler;

    /**
     * Static so it spans instances; true from the start of a check until an outcome clears it.
     */
    private static boolean checking;
    private static AutoUpdater updater;

    static {
        // module is not in checking state by default
        checking = false;
    }

    /**
     * Keeps a single instance but rebinds it to the newest activity and handler, so later checks
     * post to the current screen.
     */
    public static AutoUpdater getInstance(Activity activity, Handler handler) {
        if (updater == null) {
            updater = new AutoUpdater(activity, handler);
        }else {
            updater.activity = activity;
            updater.handler = handler;
        }
        return updater;
    }

    private AutoUpdater(Activity activity, Handler handler) {
        this.appStore = ComodoPimApplication.getComodoCore();
        this.handler = handler;
        this.activity = activity;
        // The resource replaces the default of 3; a non-integer string throws here.
        String durationStr = activity.getString(R.string.update_auto_check_duration);
        intervalDays = Integer.parseInt(durationStr);
    }

    public final void checkForUpdate() {
        if (!checking) {
            checking = true;
            lastCheckTime = appStore.getLastCheckDate();
            Date now = new Date();
            long currTime = now.getTime();

            // 86400000 ms per day. A past lastCheckTime gives a negative count: 4 days ago gives
            // -4, and abs(-4) = 4 >= 3 runs the check. Truncation makes 2.9 days count as 2.
            long dayDuration = (lastCheckTime - currTime)/86400000;
            Log.i("AutoUpdater", "dayDuration is " + dayDuration);

            if(Math.abs(dayDuration) >= intervalDays) {
                // With auto update off, the check still runs, but only over a connected Wi-Fi
                // network.
                boolean canDoBackgroundData = appStore.isAutoUpdate();
                if (!canDoBackgroundData) {
                    ConnectivityManager connManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    canDoBackgroundData = info != null && info.isConnected();
                }

                if(canDoBackgroundData) {
                    ApkUpdater apkUpdater = new ApkUpdater(this, this.activity,
                    activity.getString(R.string.update_url_apk), handler );
                    // True when the version download was started; a non-interactive checkForUpdate
                    // always starts it.
                    checking = apkUpdater.checkForUpdate();
                } else {
                    checking = false;
                }
            }else {
                checking = false;
            }
        }
    }

    /**
     * Called when a newer version is found: saving the check time restarts the interval, and the
     * flag is freed.
     */
    public final boolean postpone() {
        saveCheckTime();
        checking = false;
        return true;
    }

    public final void onUpToDate() {
        saveCheckTime();
        checking = false;
    }

    public static void resetChecking(){
        checking = false;
    }

    private void saveCheckTime() {
        Date date = new Date();
        long currTime = date.getTime();
        appStore.setLastCheckDate(currTime);
    }
}
