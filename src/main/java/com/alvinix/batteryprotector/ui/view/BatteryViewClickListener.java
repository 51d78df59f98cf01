/*
 * Opens the value-type dialog for the battery view it was built with; the clicked View argument is
 * ignored.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * 电池控件单击监听
 * 
 * 
 */
final class BatteryViewClickListener implements View.OnClickListener {

    /**
     * Forwards every click to BatteryViewH.showValueTypeDialog.
     */
    final BatteryViewH view;

    BatteryViewClickListener(BatteryViewH view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        BatteryViewH.showValueTypeDialog(view);
    }

}
