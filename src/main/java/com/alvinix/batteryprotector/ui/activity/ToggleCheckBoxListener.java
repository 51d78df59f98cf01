/*
 * Toggles the brightness check box on a save mode setting. The tap flips the box and negates the
 * setting's brightness, refreshes the seek bar against the new box state, and broadcasts the new
 * value through PowerModeUtil.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;
import android.widget.SeekBar;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.uilib.view.CheckBoxView;

final class ToggleCheckBoxListener implements View.OnClickListener {
    private final CheckBoxView checkBox;
    final BatterySaveModeSetting setting;
    private final SeekBar seekBar;

    ToggleCheckBoxListener(final BatterySaveModeSetting setting, final CheckBoxView checkBox, final SeekBar seekBar) {
        this.setting = setting;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(final View view) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
        // The toggle is carried in the sign, e.g. 80 becomes -80 and back to 80 on the next tap; a
        // brightness of 0 stays 0.
        this.setting.brightness = -this.setting.brightness;
        BatterySaveModeSetting.updateBrightnessBar(this.seekBar, this.checkBox);
        // The signed value is what gets broadcast, so receivers see the same sign stored in
        // setting.brightness.
        PowerModeUtil.postBrightnessBroadcast(this.setting.brightness, this.setting, this.setting.handler);
    }
}
