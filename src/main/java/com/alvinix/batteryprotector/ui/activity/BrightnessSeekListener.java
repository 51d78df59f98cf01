/*
 * Previews brightness while the dialog's seek bar moves. Each change stores the new level on the
 * activity and broadcasts it, and the confirm listener later copies that stored level into the
 * mode.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.widget.SeekBar;

import com.alvinix.batteryprotector.charge.PowerModeUtil;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{
	final BatterySaveModeSetting activity;
	private final SeekBar seekBar;
	
	BrightnessSeekListener(BatterySaveModeSetting activity, SeekBar seekBar){
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adding 26 shifts the range upward, so progress 0 gives level 26 and progress 100 gives
		// 126.
		activity.brightness = this.seekBar.getProgress() + 26;
		PowerModeUtil.postBrightnessBroadcast(activity.brightness, activity, activity.handler);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
