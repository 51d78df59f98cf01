/*
 * Receiver for activities built on the shared base class, reacting to two app broadcasts. A
 * brightness broadcast applies its int extra to the window of the receiving context, and an exit
 * broadcast finishes the activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;

final class BaseActivityReceiver extends BroadcastReceiver {
	final AppBaseAcvivity activity;

	BaseActivityReceiver(AppBaseAcvivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS")) {
			int progress = intent.getIntExtra("data", 0);
			// The missing-extra default of 0, and any negative value, leaves the window as it is.
			if (progress > 0) {
				try {
					Window window = ((BaseUIActivity) context).getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();

					// Multiplying by about 1/255 maps the extra onto the window's 0–1 brightness
					// range, so 255 gives 1.0 and 128 gives about 0.50.
					lp.screenBrightness = progress * 0.003921569F;
					window.setAttributes(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (action.equals("com.alvinix.batteryprotector.ACTION_EXIT")) {
			activity.finish();
		}

	}
}
