/*
 * Shows BatteryRankView's pinned hardware title once a downward scroll brings the first hardware
 * row (titleHideThreshold) to the top, and hides it when the list scrolls up to that row or above.
 * With no software rows, the title stays visible. lastFirstVisible keeps the previous top row so
 * the direction can be told.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;
import android.widget.AbsListView;

final class RankScrollListener implements
		android.widget.AbsListView.OnScrollListener {

	final BatteryRankView view;

	RankScrollListener(BatteryRankView batteryrankview) {
		view = batteryrankview;
	}

	@Override
	public final void onScrollStateChanged(
			AbsListView listView, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView listView,
			int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (view.softwareItems == null || view.softwareItems.size() == 0) {
			view.titleShown = true;
			view.hardTitle.setVisibility(View.VISIBLE);
			return;
		}
		if (firstVisibleItem >= view.lastFirstVisible) {
			view.lastFirstVisible = firstVisibleItem;
			if ((firstVisibleItem >= view.titleHideThreshold)) {
				if (!view.titleShown) {
					view.titleShown = true;
				}
				view.hardTitle.setVisibility(View.VISIBLE);
			}
			return;
		}
		else if (firstVisibleItem < view.lastFirstVisible) {
			view.lastFirstVisible = firstVisibleItem;
			// Example with a threshold of 5: scrolling down to top row 5 shows the title, and
			// scrolling back to 5 or lower hides it.
			if ((firstVisibleItem <= view.titleHideThreshold)
					&& view.titleShown) {
				view.titleShown = false;
				view.hardTitle.setVisibility(View.GONE);
			}
		}
	}
}
