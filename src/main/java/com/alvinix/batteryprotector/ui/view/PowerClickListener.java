/*
 * Opens ExpandViewPower's mode dialog for its owner on any click; the clicked view is ignored.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class PowerClickListener implements View.OnClickListener {

    final ExpandViewPower owner;

    PowerClickListener(ExpandViewPower owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ExpandViewPower.showModeDialog(owner);
    }

}
