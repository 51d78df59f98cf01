/*
 * Shows the app's general settings as one preference list. It has switches for notifications, the
 * full-charge reminder and auto updates, plus intelligent option, feedback and version rows.
 * Initial states come from the BatterySettings singleton and from the SettingStore returned by
 * ComodoPimApplication.getComodoCore. Clicks go to BatterySettingItemClickListener, which is built
 * with this activity. BaseUpdater.suppressDialogs is false while the screen is open and is set to
 * true again on back or on a header click.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.view.ListItemBuilder;
import com.alvinix.batteryprotector.uilib.view.PinnedHeaderListView;
import com.alvinix.batteryprotector.download.BaseUpdater;
import com.alvinix.batteryprotector.download.PackageVersionInfo;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池机设置页面
 *
 */
public class BatterySetting extends AppBaseAcvivity {
	private com.alvinix.batteryprotector.uilib.preference.PreferenceData intelligentItem;
	/**
	 * Package-private, like chargeItem, updatesItem, batterySettings and updateChecker, so classes
	 * in this package can reach them.
	 */
	com.alvinix.batteryprotector.uilib.preference.PreferenceData notificationItem;
	com.alvinix.batteryprotector.uilib.preference.PreferenceData updatesItem;
    com.alvinix.batteryprotector.uilib.preference.PreferenceData chargeItem;
    private com.alvinix.batteryprotector.uilib.preference.PreferenceData versionItem;
    private com.alvinix.batteryprotector.uilib.preference.PreferenceData updatesTitleItem;

    com.alvinix.batteryprotector.uilib.preference.PreferenceData settingItem;
	com.alvinix.batteryprotector.adapter.PreferenceListAdapter adapter;
	Handler handler;
	Context context;
	private PinnedHeaderListView listView;
	private com.alvinix.batteryprotector.uilib.preference.PreferenceData feedbackItem;
	private com.alvinix.batteryprotector.uilib.preference.PreferenceData feedbackTitleItem;
	/**
	 * Singleton read once in onCreate for the notification and reminder switch states.
	 */
	BatterySettings batterySettings;
	/**
	 * Used only for isAutoUpdate in onCreate, which sets both the updates switch and its hint.
	 */
	com.alvinix.SettingStore updateChecker;
	/**
	 * Filled once in onCreate, in display order, then wrapped in a single ListItemBuilder.
	 */
	protected List settingItems = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Stays false while this screen is open; onBackPressed and onHeadViewClick set it back to
		// true.
		BaseUpdater.suppressDialogs = false;
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		/* 设置标题栏 */
		titleIcon.setVisibility(View.GONE);
        setTitleRes(R.string.battery_settings);
        updateChecker =
        	ComodoPimApplication.getComodoCore();
        /* 设置内容区域 */
        View view = inflater.inflate(R.layout.battery_setting_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mainView.addView(view, params);
        view.findViewById(R.id.battery_mode_title_text).setVisibility(View.GONE);
		// Rows are added to settingItems in display order: notification, charge reminder, intelligent
		// option, feedback header and row, updates header and switch, then version.
		batterySettings= BatterySettings.getInstance();
        settingItems.clear();
        notificationItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
		notificationItem.setType(2);//开关的形式
		// The title holds a fixed key string; the visible wording goes into summary and hint.
		notificationItem.setTitle("notification");
		notificationItem.setSummary(getString(R.string.battery_mode_notifi_title));//通知标题
		notificationItem
		.setHint(getString(R.string.battery_mode_notifi_summary));//连接子标题
		notificationItem.setSecondaryVisibility(View.VISIBLE);//连接右边图片显示
		notificationItem.setSelectable(batterySettings.notificationOpen);//连接是否打开
		settingItems.add(notificationItem);
		// The hint is picked from remindOpen once, here; this code does not refresh it when the
		// switch changes.
		String summary = batterySettings.remindOpen ? getString(R.string.battery_mode_charge_summary_on)
                : getString(R.string.battery_mode_charge_summary_off);
        chargeItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        chargeItem.setType(2);//开关的形式
        chargeItem.setTitle("remain full");
        chargeItem.setSummary(getString(R.string.battery_mode_charge_title));//充电提醒标题
        chargeItem.setHint(summary);//连接子标题
        chargeItem.setSecondaryVisibility(View.VISIBLE);//连接右边图片显示
        chargeItem.setSelectable(batterySettings.remindOpen);//连接是否打开
		settingItems.add(chargeItem);
		
		intelligentItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
		intelligentItem.setType(3);
		intelligentItem.setTitle("intelligent_option");
		intelligentItem.setSummary(getString(R.string.settings_intelligent_option));
		intelligentItem.setHint(getString(R.string.settings_intelligent_option_summary));
		intelligentItem.setSecondaryVisibility(View.VISIBLE);
		// The intelligent row uses the value layout but is marked unclickable.
		intelligentItem.makeUnclickable();
		settingItems.add(intelligentItem);
//反馈title		
		feedbackTitleItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        // Type 5 with an empty title and only a summary serves as a section header.
        feedbackTitleItem.setType(5);
        feedbackTitleItem.setTitle("");
        feedbackTitleItem.setSummary(getString(R.string.settings_feedback_title));
        feedbackTitleItem.makeUnclickable();
        settingItems.add(feedbackTitleItem);
//反馈内容
        feedbackItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        feedbackItem.setType(3);
        feedbackItem.setTitle("Battery_app_feedback");
        feedbackItem.setSummary(getString(R.string.settings_feedback_summary));
        // Unlike the other value rows, the feedback row hides its secondary view.
        feedbackItem.setSecondaryVisibility(View.GONE);
        feedbackItem.makeUnclickable();
        settingItems.add(feedbackItem);

        updatesTitleItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        updatesTitleItem.setType(5);
        updatesTitleItem.setTitle("");
        updatesTitleItem.setSummary(getString(R.string.battery_mode_updates_title));
        settingItems.add(updatesTitleItem);
        
        // summary is reused for the updates hint, chosen by the same isAutoUpdate value that sets
        // the switch.
        summary = updateChecker.isAutoUpdate() ? getString(R.string.battery_mode_updates_value_on)
                : getString(R.string.battery_mode_updates_value_off);
        updatesItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        updatesItem.setType(2);
        updatesItem.setTitle("updates");
        updatesItem.setSummary(getString(R.string.battery_mode_updates));
        updatesItem.setHint(summary);
        updatesItem.setSecondaryVisibility(View.VISIBLE);
        updatesItem.setSelectable(updateChecker.isAutoUpdate());
        settingItems.add(updatesItem);
        
        versionItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceData();
        versionItem.setType(3);
        versionItem.setTitle("version");
        versionItem.setSummary(getString(R.string.battery_mode_version));
        // The hint is the version prefix string followed by getVersionName.
        PackageVersionInfo info = new PackageVersionInfo();
        String version = getString(R.string.battery_mode_version_value);
        versionItem.setHint(version + info.getVersionName());
        versionItem.setSecondaryVisibility(View.VISIBLE);

        settingItems.add(versionItem);
		List list = new ArrayList();
		list.add(new ListItemBuilder(settingItems));
		adapter = new com.alvinix.batteryprotector.adapter.PreferenceListAdapter(
				BatterySetting.this, list);
		listView = (PinnedHeaderListView) view.findViewById(R.id.battery_item_list);
		listView.setPadding(0, 0, 0, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
		// Created last; nothing in onCreate uses it.
		handler = new Handler();
	}
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, so it is already true while the activity finishes.
		BaseUpdater.suppressDialogs = true;
		super.onBackPressed();
	}
    /**
     * Initialized during construction, so it exists before onCreate hands it to the list view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BatterySettingItemClickListener(this);
	@Override
	public void onHeadViewClick(View view) {
		// Closes through finish rather than onBackPressed, so updater dialogs are blocked here too.
		BaseUpdater.suppressDialogs = true;
		finish();
	}
	@Override
	public void onNavigationBarItemClick(View viewId) {
	}
	@Override
	public final int getHeaderResource() {
		return 3;
	}
	@Override
	public final List getNavigationItems() {
		return null;
	}
	@Override
	public final View getContentView() {
		return null;
	}
}
