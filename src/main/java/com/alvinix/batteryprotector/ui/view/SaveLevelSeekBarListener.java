/*
 * Maps seek bar progress p to a save level of (p + 1) * 5 percent, so 0 shows 5% and 19 shows
 * 100%; the label follows every change, but the level is saved only when a drag ends.
 */
package com.alvinix.batteryprotector.ui.view;

import android.widget.SeekBar;

import com.alvinix.batterysaver.R;

final class SaveLevelSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ExpandViewPower owner;

    SaveLevelSeekBarListener(ExpandViewPower owner) {
        this.owner = owner;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves only when the progress differs from the value captured at touch start, then
        // rebuilds the summary from the stored save mode and the new percentage.
        if (owner.progressIndex != seekBar.getProgress()) {
            owner.progressIndex = seekBar.getProgress();
            String levelPercent = (owner.progressIndex + 1) * 5 + "%";
            owner.saveAndRefresh("key_intelligent_auto_save_level", (owner.progressIndex + 1) * 5);
            String mode = ExpandViewPower.getStringPref(owner, "key_intelligent_auto_save_mode");
            owner.percentView.setText(levelPercent);
            owner.expandView.setSummary(owner.context.getString(R.string.intelligent_settings_auto_save_summary,
                mode, levelPercent));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Recording the start position lets onStopTrackingTouch skip saving when the thumb ends
        // where it began.
        owner.progressIndex = seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String levelPercent = (progress + 1) * 5 + "%";
        owner.percentView.setText(levelPercent);
    }

}
