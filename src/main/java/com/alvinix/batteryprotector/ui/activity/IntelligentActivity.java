/*
 * Options screen with three expandable groups for the auto save, auto task and auto close
 * settings. onCreate hides the base layout's header and bottom bar and inflates the options layout
 * into mainView. For each group, it wraps one detail view in an ExpandGroup whose summary texts
 * are read from IntelligentModeManager. Each group's title holds its setting key, which
 * collapseOthers compares against.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alvinix.batteryprotector.ui.view.ExpandGroup;
import com.alvinix.batteryprotector.ui.view.ExpandView;
import com.alvinix.batteryprotector.ui.view.ExpandViewHardware;
import com.alvinix.batteryprotector.ui.view.ExpandViewPower;
import com.alvinix.batteryprotector.ui.view.ExpandViewSchedule;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class IntelligentActivity extends AppBaseAcvivity{
	private LinearLayout contentLayout;
	
	private Context context;
	/**
	 * Kept as fields so collapseOthers can reach all three group views after onCreate.
	 */
	private ExpandView autoSaveView;
	private ExpandView autoTaskView;
	private ExpandView autoCloseView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// Neither the base bottom bar nor the header is used here; the hooks below match this by
		// returning 0 or null.
		this.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		this.headerView.setVisibility(View.GONE);
		this.setTitleRes(R.string.settings_intelligent_option);
		
		View child = inflater.inflate(R.layout.layout_intelligent_option, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		mainView.addView(child, params);
		
		contentLayout = (LinearLayout) child.findViewById(R.id.root);
		
		// One variable is reused, but each group gets a fresh ArrayList, so every group owns its
		// own single-entry item list.
		ArrayList items;
		//auto saver view
		autoSaveView = new ExpandView(context);
		ExpandViewPower expandViewPower = new ExpandViewPower(context);
		expandViewPower.setExpandView(autoSaveView);
		items = new ArrayList();
		items.add(expandViewPower);
		String levelText = readSetting("key_intelligent_auto_save_level");
		String modeText = readSetting("key_intelligent_auto_save_mode");
		ExpandGroup autoSaveGroup = new ExpandGroup();
		// title holds the setting key rather than display text, and collapseOthers matches on it,
		// so each group needs a distinct key.
		autoSaveGroup.title = "key_intelligent_auto_save";
		autoSaveGroup.subtitle = context.getString(R.string.intelligent_settings_auto_save_title);
		// The summary format receives the mode text as its first argument and the level text as
		// its second.
		autoSaveGroup.value = context.getString(R.string.intelligent_settings_auto_save_summary, modeText, levelText);
		autoSaveGroup.items = items;
		String intros = context.getString(R.string.intelligent_settings_auto_save_info_info_mode, levelText);
		autoSaveGroup.tag = intros;
		autoSaveView.setItem(autoSaveGroup);
		contentLayout.addView(autoSaveView);
		
		//auto task view
		autoTaskView = new ExpandView(context);
		ExpandViewSchedule expandViewSchedule = new ExpandViewSchedule(context);
		expandViewSchedule.setExpandView(autoTaskView);
		items = new ArrayList();
		items.add(expandViewSchedule);
		String timetext = readSetting("key_intelligent_auto_task_time");
		String modetext = readSetting("key_intelligent_auto_task_mode");
		ExpandGroup autoTaskGroup = new ExpandGroup();
		autoTaskGroup.title = "key_intelligent_auto_task";
		autoTaskGroup.subtitle = context.getString(R.string.intelligent_settings_auto_task_title);
		autoTaskGroup.value = context.getString(R.string.intelligent_settings_auto_task_summary, modetext, timetext);
		autoTaskGroup.items = items;
		// The tag uses the piece after the first hyphen of the time text, so "22:00-07:00" gives
		// "07:00". Text without a hyphen, or null text, throws here; the exception is printed and
		// the group gets no tag.
		try{
			String splittext = timetext.split("-")[1];
			String intro = context.getString(R.string.intelligent_settings_auto_task_info_info_mode, splittext);
			autoTaskGroup.tag = intro;
		}catch(Exception e){
			e.printStackTrace();
		}
		autoTaskView.setItem(autoTaskGroup);
		contentLayout.addView(autoTaskView);
		
		//auto close view
		autoCloseView = new ExpandView(context);
		ExpandViewHardware expandViewHardware = new ExpandViewHardware(context);
		expandViewHardware.setExpandView(autoCloseView);
		items = new ArrayList();
		items.add(expandViewHardware);
		String closeTimeText = readSetting("key_intelligent_auto_close_time");
		String closeParaText = readSetting("key_intelligent_auto_close_para");
		ExpandGroup autoCloseGroup = new ExpandGroup();
		autoCloseGroup.title = "key_intelligent_auto_close";
		autoCloseGroup.subtitle = context.getString(R.string.intelligent_settings_auto_close_title);
		autoCloseGroup.value = context.getString(R.string.intelligent_settings_auto_close_summary, closeParaText, closeTimeText);
		autoCloseGroup.items = items;
		autoCloseView.setItem(autoCloseGroup);
		contentLayout.addView(autoCloseView);
		
		//refresh
		autoSaveView.refresh();
	}
	
	@Override
	public final int getHeaderResource() {
		return 0;
	}
	
	/**
	 * Each setting text comes from the IntelligentModeManager instance for this context, looked up
	 * by key.
	 */
	private String readSetting(String key) {
		return IntelligentModeManager.getInstance(context).getSettingText(key);
	}
	
	@Override
	public void onHeadViewClick(View v) {
	}
	
	/**
	 * The base-class hooks here return null or do nothing, because this screen adds its own layout
	 * straight into mainView.
	 */
	@Override
	public final List getNavigationItems() {
		return null;
	}
	
	@Override
	public void onNavigationBarItemClick(View v) {
	}
	
	@Override
	public final View getContentView() {
		return  null;
	}
	
	// collapse every group except the one with the given title
	public final void collapseOthers(String curTitle) {
		// Groups with a null item are skipped. For example, passing "key_intelligent_auto_task"
		// leaves that group open and collapses the other two.
		if(autoSaveView.getItem() != null && !autoSaveView.getItem().title.equals(curTitle)) {
			autoSaveView.collapse();
		}
		if(autoTaskView.getItem() != null && !autoTaskView.getItem().title.equals(curTitle)) {
			autoTaskView.collapse();
		}
		if(autoCloseView.getItem() != null && !autoCloseView.getItem().title.equals(curTitle)) {
			autoCloseView.collapse();
		}
	}
	
}
