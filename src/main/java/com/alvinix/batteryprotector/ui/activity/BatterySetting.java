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
	private com.alvinix.batteryprotector.uilib.preference.PreferenceItem intelligentItem;
	com.alvinix.batteryprotector.uilib.preference.PreferenceItem notificationItem;
	com.alvinix.batteryprotector.uilib.preference.PreferenceItem updatesItem;
    com.alvinix.batteryprotector.uilib.preference.PreferenceItem chargeItem;
    private com.alvinix.batteryprotector.uilib.preference.PreferenceItem versionItem;
    private com.alvinix.batteryprotector.uilib.preference.PreferenceItem updatesTitleItem;

    com.alvinix.batteryprotector.uilib.preference.PreferenceItem settingItem;
	com.alvinix.batteryprotector.adapter.SectionListAdapter adapter;
	Handler handler;
	Context context;
	private PinnedHeaderListView listView;
	private com.alvinix.batteryprotector.uilib.preference.PreferenceItem feedbackItem;
	private com.alvinix.batteryprotector.uilib.preference.PreferenceItem feedbackTitleItem;
	BatterySettings batterySettings;
	com.alvinix.SettingStore updateChecker;
	protected List items3 = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// BaseUpdater dialogs are allowed while this page is open; onBackPressed turns them off
		// again.
		BaseUpdater.suppressDialogs = false;
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		/* 设置标题栏 */
		titleIcon.setVisibility(View.GONE);
        setHeaderTitle(R.string.battery_settings);
        // The auto-update switch state is read from this store.
        updateChecker =
        	ComodoPimApplication.getComodoCore();
        /* 设置内容区域 */
        View view = inflater.inflate(R.layout.battery_setting_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        contentLayout.addView(view, params);
        view.findViewById(R.id.battery_mode_title_text).setVisibility(View.GONE);
		// Rows are added to items3 in display order: notification, charge reminder, intelligent
		// option, feedback header and row, updates header and switch, then version.
		batterySettings= BatterySettings.getInstance();
        items3.clear();
        notificationItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
		notificationItem.setType(2);//开关的形式
		notificationItem.setKey("notification");
		notificationItem.setTitle(getString(R.string.battery_mode_notifi_title));//通知标题
		notificationItem
		.setSummary(getString(R.string.battery_mode_notifi_summary));//连接子标题
		notificationItem.setRightIconVisibility(0);//连接右边图片显示
		notificationItem.setChecked(batterySettings.notificationOpen);//连接是否打开
		items3.add(notificationItem);
		// The charge summary is picked once here from remindOpen.
		String sumary = batterySettings.remindOpen ? getString(R.string.battery_mode_charge_summary_on)
                : getString(R.string.battery_mode_charge_summary_off);
        chargeItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        chargeItem.setType(2);//开关的形式
        chargeItem.setKey("remain full");
        chargeItem.setTitle(getString(R.string.battery_mode_charge_title));//充电提醒标题
        chargeItem.setSummary(sumary);//连接子标题
        chargeItem.setRightIconVisibility(0);//连接右边图片显示
        chargeItem.setChecked(batterySettings.remindOpen);//连接是否打开
		items3.add(chargeItem);
		
		intelligentItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
		intelligentItem.setType(3);
		intelligentItem.setKey("intelligent_option");
		intelligentItem.setTitle(getString(R.string.settings_intelligent_option));
		intelligentItem.setSummary(getString(R.string.settings_intelligent_option_summary));
		intelligentItem.setRightIconVisibility(0);
		intelligentItem.hideDivider();
		items3.add(intelligentItem);
//反馈title		
		feedbackTitleItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        // Type 5 rows are section headers with an empty key, and type 3 rows are plain entries.
        feedbackTitleItem.setType(5);
        feedbackTitleItem.setKey("");
        feedbackTitleItem.setTitle(getString(R.string.settings_feedback_title));
        feedbackTitleItem.hideDivider();
        items3.add(feedbackTitleItem);
//反馈内容
        feedbackItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        feedbackItem.setType(3);
        feedbackItem.setKey("Battery_app_feedback");
        feedbackItem.setTitle(getString(R.string.settings_feedback_summary));
        // 8 is View.GONE, so the feedback row shows no right icon, unlike the others, which pass 0
        // (View.VISIBLE).
        feedbackItem.setRightIconVisibility(8);
        feedbackItem.hideDivider();
        items3.add(feedbackItem);

        updatesTitleItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        updatesTitleItem.setType(5);
        updatesTitleItem.setKey("");
        updatesTitleItem.setTitle(getString(R.string.battery_mode_updates_title));
        items3.add(updatesTitleItem);
        
        // Both the summary and the switch read isAutoUpdate at build time.
        sumary = updateChecker.isAutoUpdate() ? getString(R.string.battery_mode_updates_value_on)
                : getString(R.string.battery_mode_updates_value_off);
        updatesItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        updatesItem.setType(2);
        updatesItem.setKey("updates");
        updatesItem.setTitle(getString(R.string.battery_mode_updates));
        updatesItem.setSummary(sumary);
        updatesItem.setRightIconVisibility(0);
        updatesItem.setChecked(updateChecker.isAutoUpdate());
        items3.add(updatesItem);
        
        versionItem = new com.alvinix.batteryprotector.uilib.preference.PreferenceItem();
        versionItem.setType(3);
        versionItem.setKey("version");
        versionItem.setTitle(getString(R.string.battery_mode_version));
        PackageVersionInfo info = new PackageVersionInfo();
        String version = getString(R.string.battery_mode_version_value);
        // The summary is the localized label followed by the package's version name.
        versionItem.setSummary(version + info.getVersionName());
        versionItem.setRightIconVisibility(0);

        items3.add(versionItem);
		List list = new ArrayList();
		list.add(new ListItemBuilder(items3));
		adapter = new com.alvinix.batteryprotector.adapter.SectionListAdapter(
				BatterySetting.this, list);
		listView = (PinnedHeaderListView) view.findViewById(R.id.battery_item_list);
		listView.setPadding(0, 0, 0, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
		// handler is created only after the list is built.
		handler = new Handler();
	}
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed so updater dialogs are blocked once the page closes.
		BaseUpdater.suppressDialogs = true;
		super.onBackPressed();
	}
    private AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);
	@Override
	public void onHeadViewClick(View view) {
		// Closes through finish rather than onBackPressed, so suppressDialogs is left as it is.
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
