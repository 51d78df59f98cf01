/*
 * On the first click of the name field, selects all of its text below API level 14. The activity's
 * counter is then raised, so later clicks do nothing.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.os.Build;
import android.view.View;

final class EditTextClickListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	
	EditTextClickListener(BatterySaveModeSetting activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.unusedFlag == 0) {
			if (Build.VERSION.SDK_INT < 14) {
				activity.editName.selectAll();
			}
			
			activity.unusedFlag++;
		}
	}
}
