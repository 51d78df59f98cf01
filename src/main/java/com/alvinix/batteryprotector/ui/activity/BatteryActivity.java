/*
 * Main tabbed screen of the app. On create it registers for the brightness, battery-changed and
 * exit broadcasts, adds a title bar button that opens the settings, loads and applies the saved
 * power mode, and selects the first tab: charging if the device is charging, else status.
 * createViews builds the four tab views in an order that getDefaultPage depends on. Leaving with
 * back saves the current mode name, and tab changes track whether the status tab is shown.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;

import com.alvinix.NavItem;
import com.alvinix.batterysaver.R;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.download.AutoUpdater;
import com.alvinix.batteryprotector.download.BaseUpdater;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.view.BatteryChargeView;
import com.alvinix.batteryprotector.ui.view.BatteryInfoView;
import com.alvinix.batteryprotector.ui.view.BatteryRankView;
import com.alvinix.batteryprotector.ui.view.SaveModeView;
import com.alvinix.batteryprotector.uilib.activity.BaseNavigationActivity;
import com.alvinix.batteryprotector.uilib.view.BaseListLayout;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends BaseNavigationActivity
        implements TabHost.OnTabChangeListener {

    private BroadcastReceiver tabReceiver;
    private View tabView;
    /**
     * Instance field, so the auto-update check runs once per activity instance, even if onCreate
     * runs again on the same object.
     */
    private boolean initialized = false;

    public BatteryActivity() {

        tabReceiver = new BatteryActivityReceiver(this);
    }

    @Override
    public final int getHeaderResource() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        headerView.setVisibility(View.GONE);
        // Update dialogs are allowed while this screen is active; onBackPressed turns them off
        // again.
        BaseUpdater.suppressDialogs = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS");
        filter.addAction("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED");
        filter.addAction("com.alvinix.batteryprotector.ACTION_EXIT");
        registerReceiver(tabReceiver, filter);
        // Nav item 0 is used only as a title bar button here; its click comes back through
        // onClick, which opens BatterySetting.
        NavItem item = new NavItem((byte) 0);
        tabView = createNavigationItem(item);
        findTitleBarViewById(tabView.getId()).setVisibility(View.VISIBLE);
        findTitleBarViewById(tabView.getId()).setOnClickListener(this);
        // Resolves the stored mode name into a full profile and makes it current before the tabs
        // are built, so the save mode view starts from the saved settings.
        SaveMode saveMode = PowerModeUtil.getModeProfile(SaveModeStore.getSaveMode(this), this);
        SaveMode.setCurrent(saveMode);
        SaveModeStore.loadSettings(this);
        tabChangeListener = this;
        // Selects the tab whose id matches the default page index; this assumes the items list is
        // ordered by the same index.
        selectNavigationItem(((NavItem) items.get(getDefaultPage())).id);
        if (!initialized) {
            initialized = true;
            if (ComodoPimApplication.getComodoCore().isAutoUpdate()) {
                AutoUpdater.getInstance(this, new Handler()).checkForUpdate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ComodoPimApplication.serviceRunning) {
            startService(new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this, BatteryService.class));
        }
    }

    @Override
    public void onTabChanged(String s) {
        super.onTabChanged(s);
        if (!ComodoPimApplication.serviceRunning) {
            startService(new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this, BatteryService.class));
        }
        // Tab ids are numeric strings; a non-numeric id throws NumberFormatException here.
        if (Integer.parseInt(s) == 0) {
            setTitleRes(R.string.battery_tab_status);
            ComodoPimApplication.statusTabSelected = true;
        } else {
            ComodoPimApplication.statusTabSelected = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Dialogs are suppressed before the screen closes, so no update prompt pops up after the
        // user has left.
        BaseUpdater.suppressDialogs = true;
        super.onBackPressed();
        // Saving runs after the super call, so the mode name is written even as the activity
        // finishes.
        SaveModeStore.setSaveMode(this, SaveModeStore.getCurrentMode().name);

    }

    @Override
    public void onClick(View view) {
        // Every click routed here, after the base handling, opens the settings screen.
        super.onClick(view);
        Intent intent = new Intent(this, BatterySetting.class);
        startActivity(intent);
    }

    @Override
    public final int getDefaultPage() {
        // Index 1 is the charge view in the list built by createViews, and index 0 is the info
        // view.
        return BatteryStatus.getInstance().charging ? 1 : 0;
    }

    @Override
    public final List createViews() {
        ArrayList views = new ArrayList();
        BaseListLayout batteryInfoView = new BatteryInfoView(this);
        BaseListLayout saveModeView = new SaveModeView(this);
        BaseListLayout batteryRankView = new BatteryRankView(this);
        BaseListLayout batteryChargeView = new BatteryChargeView(this);
        // Order sets the tab indexes: 0 info, 1 charge, 2 save mode, 3 rank; reordering these
        // breaks getDefaultPage.
        views.add(batteryInfoView);
        views.add(batteryChargeView);
        views.add(saveModeView);
        views.add(batteryRankView);
        batteryInfoView.createView();
        batteryChargeView.createView();
        saveModeView.createView();
        batteryRankView.createView();
        return views;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tabReceiver);
    }

    @Override
    public final List getNavigationItems() {
        return itemBuilder.buildTabs();
    }
}
