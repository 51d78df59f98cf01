/*
 * Handles the add-mode button: it opens the mode settings screen for a new mode unless the stored
 * mode count has reached the limit, in which case a toast explains why.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.BatterySaveModeSetting;
import com.alvinix.batterysaver.R;

import java.util.Map;

final class AddModeClickListener implements View.OnClickListener {
	final SaveModeView owner;
	AddModeClickListener(SaveModeView saveModeView) {
		owner = saveModeView;
	}

	public final void onClick(View v) {
		Map modes = SaveModeStore.loadAllModes(owner.hostActivity);
		// Fewer than 11 stored modes allows one more, so at most 11 exist after adding; with 11
		// already stored only the toast is shown.
		if (modes.size() < 11) {  
			Intent intent = new Intent(owner.hostActivity, BatterySaveModeSetting.class);
			PowerModeUtil.putFeatureFlags(ComodoPimApplication.options, true, true, true, 
					true, true, true, true, true);
			intent.setFlags(0);
			owner.hostActivity.startActivity(intent);
		} else {
			Toast.makeText(owner.hostActivity, R.string.battery_reach_max_quantity, Toast.LENGTH_SHORT).show();
		}
		
	}
}
