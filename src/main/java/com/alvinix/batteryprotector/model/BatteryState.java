/*
 * A plain holder of seven on/off flags and a brightness level, filled field by field, with no
 * logic and no defaults beyond false and 0.
 */
package com.alvinix.batteryprotector.model;

/**
 * Snapshot of the device toggles shown on the status tab, taken by BatteryInfoView.refreshWidgets.
 */
public class BatteryState {
    public boolean wifiEnabled;
    public boolean bluetoothEnabled;
    public boolean gpsEnabled;
    public boolean mobileDataEnabled;
    public boolean silentMode;
    public boolean hapticFeedbackEnabled;
    public boolean syncEnabled;
    /** Brightness level 0 to 4, an index into the brightness icons and level names. */
    public int brightnessLevel;
}
