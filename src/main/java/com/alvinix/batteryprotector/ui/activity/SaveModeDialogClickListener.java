package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;

/**
 * Closes the brightness dialog through the button this listener is attached to.
 */
final class SaveModeDialogClickListener implements View.OnClickListener {
    private final BaseDialog dialog;
    final BatterySaveModeSetting setting;

    SaveModeDialogClickListener(final BatterySaveModeSetting setting, final BaseDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // Broadcasts setting.originalBrightness before dismissing, so leaving this way puts back
        // the value held there, and drops the edited level for the mode's own.
        this.setting.brightness = this.setting.currentMode.brightness;
        PowerModeUtil.postBrightnessBroadcast(this.setting.originalBrightness, this.setting, this.setting.handler);
        this.dialog.dismiss();
    }
}
