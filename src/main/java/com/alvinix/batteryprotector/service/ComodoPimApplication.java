/*
 * Holds process-wide static state and runs startup work: the application context, a shared
 * Handler, a feature-flag Bundle, SIM presence and a lazily created charge estimator. onCreate
 * stores the context first, fills the flags, records whether a subscriber id exists, then has
 * IntelligentModeManager schedule its auto task and update its task mode.
 */
package com.alvinix.batteryprotector.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.PowerModeUtil;

public class ComodoPimApplication extends Application {
    
    private static Context appContext;
    public static boolean serviceRunning;
    private static ChargeTimeEstimator batteryStats;
    
    public static Handler handler = new Handler();
    public static BatteryItem selectedItem ;
    public static boolean hasSubscriber = true ;
    
    
    public static boolean statusFlag = false ;
    public static Bundle options = new Bundle();
    
    public static boolean modeFlag = false ;
    public static boolean updateFlag = false ;

    /** Set before ToastDialogActvity is started; the popup reads and clears it. */
    public static boolean toastPending = false ;
    public static boolean statusViewActive = false ;
    public static boolean statusTabSelected = false ;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        // Stored before anything else, so getContext and getBatteryStats work for the code run
        // later in onCreate.
        appContext = getApplicationContext();
        super.onCreate();
        // comodo api initialization
        PowerModeUtil.putFeatureFlags(options, true, true, true, true, true, true, true, true);
        // Check if exist sim card
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simID = telephonyManager.getSubscriberId();
        // Same rule as the widget: a null or empty subscriber id means no SIM.
        if (simID==null || simID.length() == 0) {
            hasSubscriber = false;
        } else {
            hasSubscriber = true;
        }
        
        IntelligentModeManager.getInstance(appContext).scheduleAutoTask(0);
        IntelligentModeManager.getInstance(appContext).updateTaskMode();
    }

    
    public static SettingStore getComodoCore(){
        return SettingStore.getInstance();
    }
    
    /**
     * @return battery stats
     */
    public static ChargeTimeEstimator getBatteryStats() {
        // Created on first call with the stored application context, so it needs onCreate to have
        // run; later calls return the cached instance.
        if (batteryStats == null) {
            batteryStats = ChargeTimeEstimator.getInstance(appContext);
        }
        return batteryStats;
    }
}
