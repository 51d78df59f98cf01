/*
 * Forwards the app's two battery broadcasts to the owning view, and both end in a full redraw
 * through refreshWidgets.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryStateReceiver extends  BroadcastReceiver{

	/** owner. */
	final BatteryInfoView owner;

	/**
	 * constructor.
	 * @param ab BatteryInfoView
	 */
	BatteryStateReceiver(BatteryInfoView ab) {
		owner = ab;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED".equals(intent.getAction())) {
            // The shared BatteryStatus must be updated from the intent before the redraw reads it.
            owner.batteryStatus.parseIntent(intent);
			owner.refreshWidgets();
		} else if("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED".equals(intent.getAction())){
			owner.refreshWidgets();
		}
	}

}
