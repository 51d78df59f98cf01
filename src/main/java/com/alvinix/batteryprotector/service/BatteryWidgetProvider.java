/*
 * Draws the home-screen widget showing Wi-Fi, Bluetooth, mobile data, screen brightness and silent
 * mode, each as an icon plus a label colored enabled or disabled, and makes each tile send its own
 * broadcast when tapped. Every received broadcast ends in a full rebuild of one RemoteViews that
 * replaces all instances of this widget. A brightness content observer is registered when the
 * first widget appears, registered again on update if missing, and removed when the last widget
 * goes. Without a SIM the data tile is drawn off and gets no tap action.
 */
package com.alvinix.batteryprotector.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batteryprotector.charge.WidgetChangeObserver;
import com.alvinix.batterysaver.R;

public class BatteryWidgetProvider extends AppWidgetProvider {

    /**
     * The system may create a new receiver instance for each broadcast, so the observer is kept
     * static: a later broadcast finds the one already registered.
     */
    private static WidgetChangeObserver brightnessObserver;

    /**
     * One observer watches both the brightness mode and the brightness value, with
     * notifyForDescendants true for each URI.
     */
    private void registerObservers(Context context) {
        Uri BRIGHTNESS_MODE_URI = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        Uri BRIGHTNESS_URI = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The Handler takes the calling thread's looper, the main thread for onReceive, so
        // observer callbacks are delivered there.
        brightnessObserver = new WidgetChangeObserver(context, new Handler());

        context.getContentResolver().registerContentObserver(
                BRIGHTNESS_MODE_URI, true, brightnessObserver);
        context.getContentResolver().registerContentObserver(BRIGHTNESS_URI,
                true, brightnessObserver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive passes update broadcasts to onUpdate, which itself calls updateWidget,
        // so an update broadcast rebuilds the widget twice.
        super.onReceive(context, intent);

        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            registerObservers(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {

            // The null check makes a repeated disable broadcast harmless; clearing the field lets
            // a later enable or update register again.
            if (brightnessObserver != null) {
                context.getContentResolver().unregisterContentObserver(
                        brightnessObserver);
                brightnessObserver = null;
            }

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

            // Registers on update only if no observer is registered yet.
            if (brightnessObserver == null) {
                registerObservers(context);
            }

        }

        // Runs for every action this receiver gets, not only the three widget actions above.
        updateWidget(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidget(context);
    }

    @SuppressWarnings("deprecation")
    private void updateWidget(Context context) {
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.layout_battery_widget);

        if (SystemToggles.isWifiEnabled(context)) {
            view.setImageViewResource(R.id.battery_widget_image_wifi,
                    R.drawable.toggle_wifi_on);
            view.setTextColor(R.id.battery_widget_text_wifi, context.getResources().getColor(R.color.widget_text_enable));
        } else {
            view.setImageViewResource(R.id.battery_widget_image_wifi,
                    R.drawable.toggle_wifi_off);
            view.setTextColor(R.id.battery_widget_text_wifi, context.getResources().getColor(R.color.widget_text_disable));
        }

        if (SystemToggles.isBluetoothEnabled()) {
            view.setImageViewResource(R.id.battery_widget_image_bt,
                    R.drawable.toggle_bluetooth_on);
            view.setTextColor(R.id.battery_widget_text_bt, context.getResources().getColor(R.color.widget_text_enable));
        } else {
            view.setImageViewResource(R.id.battery_widget_image_bt,
                    R.drawable.toggle_bluetooth_off);
            view.setTextColor(R.id.battery_widget_text_bt, context.getResources().getColor(R.color.widget_text_disable));
        }

        boolean simExisted = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty subscriber id counts as no SIM.
        String simID = telephonyManager.getSubscriberId();
        if (simID==null || simID.length() == 0) {
            simExisted = false;
        } else {
            simExisted = true;
        }
        
        if (simExisted) {
            if (SystemToggles.isMobileDataEnabled(context)) {
                view.setImageViewResource(R.id.battery_widget_image_data,
                        R.drawable.toggle_network_on);
                view.setTextColor(R.id.battery_widget_text_data, context.getResources().getColor(R.color.widget_text_enable));
            } else {
                view.setImageViewResource(R.id.battery_widget_image_data,
                        R.drawable.toggle_network_off);
                view.setTextColor(R.id.battery_widget_text_data, context.getResources().getColor(R.color.widget_text_disable));
            }
        } else {
            // Without a SIM the tile is forced off whatever the data setting says.
            view.setImageViewResource(R.id.battery_widget_image_data, R.drawable.toggle_network_off);
            view.setTextColor(R.id.battery_widget_text_data, context.getResources().getColor(R.color.widget_text_disable));
        }

        // The level indexes a five-entry icon array, so it must be 0 to 4; 0 draws the off icon
        // and disabled label color, 1 to 4 the matching on icon.
        int brightnessLevel = SystemToggles.getBrightnessLevel(context);
        int[] iconIds = new int[] { R.drawable.toggle_brightness_off,
                R.drawable.toggle_brightness_on_1,
                R.drawable.toggle_brightness_on_2,
                R.drawable.toggle_brightness_on_3,
                R.drawable.toggle_brightness_on_4 };
        view.setImageViewResource(R.id.battery_widget_image_screen,
                iconIds[brightnessLevel]);

        if (0 == brightnessLevel) {
            view.setTextColor(R.id.battery_widget_text_screen, context.getResources().getColor(R.color.widget_text_disable));
        } else {
            view.setTextColor(R.id.battery_widget_text_screen, context.getResources().getColor(R.color.widget_text_enable));
        }

        // Silent mode reads inverted: the tile shows as on when silent mode is off.
        if (!SystemToggles.isSilentMode(context)) {
            view.setImageViewResource(R.id.battery_widget_image_silent,
                    R.drawable.toggle_slient_on);
            view.setTextColor(R.id.battery_widget_text_silent, context.getResources().getColor(R.color.widget_text_enable));
        } else {
            view.setImageViewResource(R.id.battery_widget_image_silent,
                    R.drawable.toggle_slient_off);
            view.setTextColor(R.id.battery_widget_text_silent, context.getResources().getColor(R.color.widget_text_disable));
        }
        
        // Each tap sends a broadcast with its own action; the tiles share request code 0 and flags
        // 0, but PendingIntent matching compares the action, so they stay separate.
        view.setOnClickPendingIntent(R.id.battery_widget_wifi,
                createPendingIntent(context,
                        "com.comode.battyersaver.ACTION_CHANGE_WIDGET_WIFI"));
        view.setOnClickPendingIntent(R.id.battery_widget_bt,
                createPendingIntent(context,
                        "com.comode.battyersaver.ACTION_CHANGE_WIDGET_BLUETOOTH"));
        // The views are built fresh on every update, so without a SIM the data tile has no tap
        // action at all.
        if (simExisted) {
            view.setOnClickPendingIntent(R.id.battery_widget_data,
                createPendingIntent(context,
                        "com.comode.battyersaver.ACTION_CHANGE_WIDGET_DATA"));
        }
        
        view.setOnClickPendingIntent(R.id.battery_widget_screen,
                createPendingIntent(context,
                        "com.comode.battyersaver.ACTION_CHANGE_WIDGET_BRIGHTNESS"));
        view.setOnClickPendingIntent(R.id.battery_widget_silent,
                createPendingIntent(context,
                        "com.comode.battyersaver.ACTION_CHANGE_WIDGET_SILENT"));

        // Updating by ComponentName targets every instance of this provider, so all widgets show
        // the same state.
        ComponentName componentName = new ComponentName(context, getClass());
        AppWidgetManager.getInstance(context).updateAppWidget(componentName,
                view);
    }

    private static PendingIntent createPendingIntent(Context context,
            String action) {
        PendingIntent pendingIntent;
        // One action opens the system location settings screen as an activity; every other action
        // is sent as a plain broadcast.
        if ("com.comode.battyersaver.ACTION_CHANGE_WIDGET_GPS".equals(action)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            pendingIntent = PendingIntent
                    .getActivity(context, 0, intent, 0);
        } else {
            Intent intent = new Intent(action);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        return pendingIntent;
    }

}
