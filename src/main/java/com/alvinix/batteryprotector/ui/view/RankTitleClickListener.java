/*
 * Makes a tap on either section title clear the rank list's row views and reattach the view's
 * current adapter and listeners, the same wiring refresh applies.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class RankTitleClickListener implements android.view.View.OnClickListener {

	final BatteryRankView view;

	RankTitleClickListener(BatteryRankView batteryrankview) {
		view = batteryrankview;
	}

	@Override
	public final void onClick(View v) {
		view.rankList.removeAllViewsInLayout();
		view.rankList.setAdapter(view.rankAdapter);
		view.rankList.setOnItemClickListener(view.itemClickListener);
		view.rankList.setOnScrollListener(view.scrollListener);
		view.rankList.setSelected(true);
	}
}
