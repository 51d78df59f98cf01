/*
 * Builds the fixed set of four battery-screen tabs, ids 900 to 903, each with default and active
 * icons and a title string.
 */
package com.alvinix;

import com.alvinix.batterysaver.R;

import java.util.List;

public final class BatteryTabList extends ItemList {

    public BatteryTabList() {
        super();
    }
    
	/**
	 * Clears the list first, so repeated calls never duplicate tabs; only the first tab passes 1
	 * as its last value, the others 0.
	 */
	public final List buildTabs() {
        items.clear();
        addItem(900, R.drawable.tab_icon_battery_info_default,
        		R.drawable.tab_icon_battery_info_active, R.string.battery_tab_battery_info, 1);
        addItem(901, R.drawable.tab_icon_charging_default,
        		R.drawable.tab_icon_charging_active, R.string.battery_tab_charge, 0);
        addItem(902, R.drawable.tab_icon_power_mode_default, 
        		R.drawable.tab_icon_power_mode_active, R.string.battery_tab_save_mode, 0);
        addItem(903, R.drawable.tab_icon_power_list_default,
        		R.drawable.tab_icon_power_list_active, R.string.battery_tab_power_rank, 0);
        return items;
    }
}
