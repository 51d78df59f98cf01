/*
 * Click listener that does nothing; it holds a BatteryView reference but never reads it.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * 空的单击监听器实现
 * 
 * 
 */
final class NoOpClickListener implements View.OnClickListener {

    final BatteryView view;

    NoOpClickListener(BatteryView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        
    }
    
}
