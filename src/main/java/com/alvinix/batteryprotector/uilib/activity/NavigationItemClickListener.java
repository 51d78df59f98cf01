/*
 * Forwards a navigation bar click to the host activity's onNavigationBarItemClick, passing the
 * clicked view unchanged.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.view.View;

final class NavigationItemClickListener implements View.OnClickListener{
	private BaseUIActivity host;
	final BaseUIActivity activity;

	public NavigationItemClickListener(BaseUIActivity activity, BaseUIActivity host) {
		this.activity = activity;
		
		this.host = host;
	}
	
	public final void onClick(View view) {
		host.onNavigationBarItemClick(view);
	}
}
