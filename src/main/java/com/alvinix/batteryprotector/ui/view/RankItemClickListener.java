package com.alvinix.batteryprotector.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.AppInfoActivity;

final class RankItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final BatteryRankView view;

	RankItemClickListener(BatteryRankView batteryrankview) {
		view = batteryrankview;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View itemView, int position,
			long id) {
		// The position indexes rankItems, the same list the adapter displays.
		BatteryItem item = (BatteryItem) view.rankItems
				.get(position);
		// Only category 0 or categories from CATEGORY_OS on open the details screen. The hardware
		// summary row (-1) never does.
		if (item != null
				&& (item.getCategory() == 0 || item
						.getCategory() >= BatteryItem.CATEGORY_OS)) {
			// The item reaches AppInfoActivity through this static field, not through the Intent.
			ComodoPimApplication.selectedItem = item;
			Intent intent = new Intent(view.hostActivity,
					AppInfoActivity.class);
			view.hostActivity.startActivity(intent);
		}
	}
}
