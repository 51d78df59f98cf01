/*
 * Toggles an expandable setting row. It flips the checkbox, and when the box is now on it writes
 * the setting named by the clicked view's tag back to IntelligentModeManager. It then records the
 * switch under the item title and expands or collapses the row to match.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;

/**
 * 折叠项单击事件监听
 */
final class ExpandItemClickListener implements View.OnClickListener {

    final ExpandView owner;

    ExpandItemClickListener(ExpandView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Flipping first means every later check in this method reads the new state.
        owner.checkBox.setChecked(!owner.checkBox.isChecked());
        String key = (String) v.getTag();
        if (owner.checkBox.isChecked()) {
            IntelligentModeManager.getInstance(owner.context).
                putSettingValue(key,
                    IntelligentModeManager.getInstance(owner.context).getSettingValue(key));
        }
        if (owner.item != null) {
            owner.saveSwitch(owner.item.title, owner.checkBox.isChecked());
        }
        ExpandView.setExpanded(owner, owner.checkBox.isChecked());
    }
}
