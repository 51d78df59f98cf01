package com.alvinix.batteryprotector.uilib.activity;

import android.view.View;

/**
 * Forwards a navigation item tap to the host activity's onNavigationBarItemClick.
 */
final class NavigationItemClickListener implements View.OnClickListener{
	private BaseUIActivity host;
	final BaseUIActivity activity;

	public NavigationItemClickListener(BaseUIActivity abstractactivity, BaseUIActivity defaultactivity) {
		activity = abstractactivity;
		
		host = defaultactivity;
	}
	
	public final void onClick(View view) {
		BaseUIActivity.isNavigationHidden();
		host.onNavigationBarItemClick(view);
	}
}
