/*
 * Builds a battery-usage ranking screen: software rows first, then hardware rows led by a
 * synthetic summary row, with software and hardware percentage titles and a used-to-remaining
 * proportion line. createView inflates the layout, loads the data once and binds the list, and
 * refresh reloads and builds a new adapter over the same rankItems list. The pinned hardware title
 * is shared state with RankScrollListener, which reads softwareItems, titleHideThreshold,
 * titleShown and lastFirstVisible. RankItemClickListener uses the clicked position as an index
 * into rankItems, so the adapter's rows must stay in the same order as that list.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinix.views.NoOpView;
import com.alvinix.batteryprotector.adapter.PowerRankAdapter;
import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.charge.BatteryUsageHelper;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatteryRankView extends NoOpView {

	/**
	 * Replaced on every refresh, and RankTitleClickListener reattaches whichever adapter is held
	 * here at the time of the tap.
	 */
	PowerRankAdapter rankAdapter;
	private TextView remainTimeText;
	ListView rankList;

	private TextView hardTitleName, softTitleName, hardTitlePower,
			softTitlePower;
	private LinearLayout contentLayout;
	private RelativeLayout noDataLayout;

	private BatteryUsageHelper usageHelper;

	/**
	 * Null until the first load; RankScrollListener reads it to decide whether the pinned hardware
	 * title is always shown.
	 */
	ArrayList softwareItems;
	private ArrayList hardwareItems;
	LinearLayout hardTitle;

	private LinearLayout softTitle;

	/**
	 * Index in rankItems of the first hardware row, which equals the number of software rows. The
	 * scroll listener compares the first visible row against it.
	 */
	int titleHideThreshold = 0;
	/**
	 * Records whether the pinned hardware title is showing; both loadRankItems and
	 * RankScrollListener write it.
	 */
	boolean titleShown = false;

	/**
	 * First visible row from the previous scroll callback; RankScrollListener compares against it
	 * to tell scroll direction. It starts at 0.
	 */
	int lastFirstVisible;

	/**
	 * The adapter holds this same list, so loadRankItems clears and refills it in place rather than
	 * replacing it.
	 */
	ArrayList rankItems = new ArrayList();

	private View.OnClickListener titleClickListener = new RankTitleClickListener(
			this);

	BaseUIActivity hostActivity;

	AdapterView.OnItemClickListener itemClickListener = new RankItemClickListener(
			this);

	AbsListView.OnScrollListener scrollListener = new RankScrollListener(this);

	public BatteryRankView(BaseUIActivity activity) {
		super(activity);
		hostActivity = activity;
	}

	@Override
	public final void createView() {
		View content = inflater.inflate(R.layout.layout_battery_power_rank,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		addView(content, lp);

		contentLayout = (LinearLayout) findViewById(R.id.battery_rank_main);
		noDataLayout = (RelativeLayout) findViewById(R.id.battery_rank_no_data_root);

		remainTimeText = (TextView) content
				.findViewById(R.id.battery_rank_remain_time);
		rankList = (ListView) content
				.findViewById(R.id.battery_power_rank_list);

		hardTitle = (LinearLayout) findViewById(R.id.hard_title);
		hardTitle.setOnClickListener(titleClickListener);

		softTitle = (LinearLayout) findViewById(R.id.soft_title);
		softTitle.setOnClickListener(titleClickListener);

		softTitleName = (TextView) findViewById(R.id.soft_title_name);
		softTitlePower = (TextView) findViewById(R.id.soft_title_power);
		hardTitleName = (TextView) findViewById(R.id.hard_title_name);
		hardTitlePower = (TextView) findViewById(R.id.hard_title_power);

		// Has to exist before loadRankItems, which calls its refresh before reading any items.
		usageHelper = new BatteryUsageHelper(hostActivity);

		// Must run after the findViewById calls above, since it sets their visibility and text. It
		// must also run before the adapter is built, because it fills rankItems.
		loadRankItems();

		rankAdapter = new PowerRankAdapter(hostActivity, rankItems);
		rankList.setAdapter(rankAdapter);
		rankList.setOnItemClickListener(itemClickListener);
		rankList.setOnScrollListener(scrollListener);
		rankList.setSelected(true);
	}

	@Override
	public final void refresh() {
		super.refresh();
		loadRankItems();
		rankAdapter = new PowerRankAdapter(hostActivity, rankItems);
		rankList.setAdapter(rankAdapter);
		rankList.setOnItemClickListener(itemClickListener);
		rankList.setOnScrollListener(scrollListener);
		rankList.setSelected(true);
	}

	/**
	 * Refreshes the usage helper, toggles the content or no-data layout, computes the two title
	 * percentages, rebuilds rankItems and writes the proportion text. The caller then binds
	 * rankItems to an adapter.
	 */
	private void loadRankItems() {
		float softUsagePercent, hardUsagePercent;

		// This reads softwareItems from the previous load because the helper is only refreshed
		// below; on the first call the field is null, so the hardware title starts out visible.
		if (softwareItems == null || softwareItems.size() == 0) {
			titleShown = true;
			hardTitle.setVisibility(View.VISIBLE);
		} else {
			titleShown = false;
			hardTitle.setVisibility(View.GONE);
		}

		usageHelper.refresh();
		softwareItems = usageHelper.getSoftwareItems();
		hardwareItems = usageHelper.getHardwareItems();

		// The content shows when either list has rows, and the no-data layout shows only when both
		// lists are null or empty.
		if (((softwareItems != null) && (softwareItems.size() != 0))
				|| ((hardwareItems != null) && (hardwareItems.size() != 0))) {
			contentLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			// Returning here leaves the titles, rankItems and the remaining-time text as they were
			// after the previous load.
			return;
		}

		// The software count is also the index of the hardware summary row in rankItems; for
		// example, 5 software rows put the summary at index 5.
		titleHideThreshold = softwareItems.size();

		if ((softwareItems == null) || (softwareItems.size() == 0))
			softUsagePercent = 0;
		else {
			float usage = 0.0f;
			for (int i = 0; i < softwareItems.size(); i++) {
				BatteryItem temp = (BatteryItem) softwareItems.get(i);
				usage += temp.getPercent();
			}
			// Truncates to one decimal place: a sum of 37.86 becomes 378 and then 37.8, which
			// leaves 62.2 for the hardware share.
			softUsagePercent = (int) (usage * 10) / 10.0f;
		}

		// the hardware share is what the software share leaves
		hardUsagePercent = 100 - softUsagePercent;

		// With no hardware rows the hardware title shows 0 rather than the remainder.
		if ((hardwareItems == null) || (hardwareItems.size() == 0))
			hardUsagePercent = 0;

		softTitleName
				.setText(hostActivity.getString(R.string.battery_usage_type_software));
		softTitlePower.setText(softUsagePercent + "%");
		hardTitleName
				.setText(hostActivity.getString(R.string.battery_usage_type_hardware));
		hardTitlePower.setText(hardUsagePercent + "%");

		rankItems.clear();

		if ((softwareItems != null) && (softwareItems.size() > 0)) {
			Iterator iterator = softwareItems.iterator();

			while (iterator.hasNext()) {
				BatteryItem item = (BatteryItem) iterator.next();
				rankItems.add(item);
			}

			// When software rows lead the list, the pinned hardware title starts hidden and
			// RankScrollListener reveals it later.
			hardTitle.setVisibility(View.GONE);
		}

		if ((hardwareItems != null) && (hardwareItems.size() > 0)) {
			if ((softwareItems != null) && (softwareItems.size() > 0)) {
				// The summary row is added only when software rows come first. It has category -1,
				// so RankItemClickListener ignores taps on it. It carries the hardware share and
				// goes to the front of hardwareItems, so it follows the last software row.
				BatteryItem hardwareBatteryItem = new BatteryItem(hostActivity);
				hardwareBatteryItem.setCategory(-1);
				hardwareBatteryItem
						.setLabel(hostActivity
								.getString(R.string.battery_usage_type_hardware));
				hardwareBatteryItem.setPercent(hardUsagePercent);
				hardwareItems.add(0, hardwareBatteryItem);
			}

			Iterator iterator = hardwareItems.iterator();
			while (iterator.hasNext()) {
				BatteryItem item = (BatteryItem) iterator.next();
				rankItems.add(item);
			}
		}

		// update the remain time text
		double usedPower = usageHelper.getUsedPower();
		double totalPower = usageHelper.getTotalPower();

		// Per-mille ratio clamped at 0. For example, used 300 and total 1200 give 250, usedNum
		// becomes 750, and the string receives "75.0%" and then "25.0%".
		int unusedNum = (int) (1000 * usedPower / totalPower);
		if (unusedNum < 0) {
			unusedNum = 0;
		}

		int usedNum = 1000 - unusedNum;

		remainTimeText.setText(hostActivity.getString(
				R.string.battery_battery_used_proportion, usedNum / 10.0f
						+ "%", unusedNum / 10.0f + "%"));

	}

	@Override
	public final void loadData() {

		// Each call runs the inherited loadRunnable on a new thread, and nothing waits for that
		// thread to finish.
		Thread loadThread = new Thread(loadRunnable);
		loadThread.start();

	}
}
