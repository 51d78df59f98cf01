/*
 * Empty callback type stored by ListPreferenceView; it declares no methods.
 */
package com.alvinix.batteryprotector.uilib.preference;

public interface ItemListener 
{
}
