/*
 * Receiver for the battery activity with three branches. A brightness broadcast scales its int
 * extra onto this activity's window. A battery-change broadcast moves navigation to item 901 while
 * charging. An exit broadcast finishes the activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.alvinix.batteryprotector.charge.BatteryStatus;

final class BatteryActivityReceiver extends BroadcastReceiver {
	final BatteryActivity activity;
	
	BatteryActivityReceiver(BatteryActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS")) {
			int progress = intent.getIntExtra("data", 0);
			// Zero, which is also the value when the extra is missing, leaves the window
			// unchanged.
			if(progress > 0){
				try {
					Window window = activity.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();

					lp.screenBrightness = progress * 0.003921569F;
					window.setAttributes(lp);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else if (action.equals("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED")) {
			boolean isCharging = BatteryStatus.getInstance().charging;
			// The selectedId check keeps repeated battery broadcasts during charging from clicking
			// item 901 again once it is selected; when not charging, nothing happens.
			if(isCharging && activity.selectedId != 901){
				activity.onNavigationBarItemClick(activity.findNavigationViewById(901));
			}
		} else if (action.equals("com.alvinix.batteryprotector.ACTION_EXIT")){
			activity.finish();
		}
	}
}
