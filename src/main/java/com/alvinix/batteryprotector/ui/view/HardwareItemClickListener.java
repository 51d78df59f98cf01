/*
 * Opens ExpandViewHardware's option dialog for the type string stored as the clicked view's tag; a
 * tag that is not a String throws ClassCastException.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class HardwareItemClickListener implements View.OnClickListener {

    final ExpandViewHardware owner;

    HardwareItemClickListener(ExpandViewHardware owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String type = (String) v.getTag();
        ExpandViewHardware.showOptionDialog(owner, type);
    }

}
