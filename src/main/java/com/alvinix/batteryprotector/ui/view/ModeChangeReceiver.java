/*
 * Reacts to the auto-mode-changed broadcast by refreshing SaveModeView's title and mode list and
 * then reapplying the current mode's brightness through the application's shared handler.
 * SaveModeView registers this receiver in createView and unregisters it in onPause; any other
 * action is ignored.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.service.ComodoPimApplication;

final class ModeChangeReceiver extends BroadcastReceiver {
	final SaveModeView view;

	ModeChangeReceiver(SaveModeView saveModeView) {
		super();
		view = saveModeView;
	}

	@Override
	public final void onReceive(Context context,
			Intent intent) {
		if ("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED".equals(intent
				.getAction())) {
			view.updateTitle();
			view.loadModes();
			PowerModeUtil.applyBrightnessLevel(SaveMode.getCurrent().brightness, context, ComodoPimApplication.handler);
		}
	}
}
