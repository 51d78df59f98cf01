/*
 * Reacts to Wi-Fi and Bluetooth state broadcasts for a BatteryInfoView. On a settled on or off
 * state it tells ChargeTimeEstimator that the source changed. When getChargeState() returns 0 it
 * also shows how far the estimate moved. It then sets the status message, syncs the matching
 * toggle and restarts the owner's status thread with true. On the turning-on and turning-off
 * states it only sets an in-progress message and restarts with false. Source index 0 is used for
 * Wi-Fi and 1 for Bluetooth, with level 1.0F for on and 0.0F for off.
 */
package com.alvinix.batteryprotector.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batterysaver.R;

/**
 * 电池界面收音机状态接收器
 * 
 * 
 */
final class RadioStateReceiver extends BroadcastReceiver {

    final BatteryInfoView owner;

    RadioStateReceiver(BatteryInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // If the Wi-Fi service is unavailable, the broadcast is ignored entirely, and
            // wifiAllowed is not set.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                String wifiLabel = context.getString(R.string.battery_widget_label_wifi);
                // The state is read from WifiManager rather than from the intent extras, so it is
                // the adapter state at the moment the broadcast is handled.
                int wifiState = wifiManager.getWifiState();
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // wifiOn filters out repeated ENABLED broadcasts, so the estimator and
                    // toggle change only on a real off-to-on switch.
                    if (!owner.wifiOn) {
                        // The estimator is updated before showRemainTime and computeSourceDuration
                        // are called, so both run after it has recorded Wi-Fi as on.
                        ChargeTimeEstimator.getInstance(context).updateSource(0, 1.0F);
                        if (ChargeTimeEstimator.getInstance(context).getChargeState() == 0) {
                            owner.showRemainTime();
                            // 估计新状态下的时长，为0时取原状态估计值的相反数
                            long time = ChargeTimeEstimator.getInstance(context).computeSourceDuration(0,
                                    1.0F);
                            // Example: if the on-state estimate is 0 and the off-state estimate is
                            // 1800, the toast receives -1800; a nonzero on-state estimate such as
                            // 2400 is passed unchanged.
                            if (time == 0) {
                                time = ChargeTimeEstimator.getInstance(context).
                                        computeSourceDuration(0, 0.0F);
                                time = -time;
                            }
                            owner.showTimeChangeToast(time);
                        }
                        owner.wifiOn = true;
                        // The message is stored on the owner before restartThread;
                        // StatusTextThread.run posts owner.infoMessage once and then sets it to
                        // null.
                        owner.infoMessage = context.getString(R.string.battery_widget_info_opened, wifiLabel);
                        owner.wifiToggle.setChecked(true);
                        owner.restartThread(true);
                    }
                    // wifiAllowed is set on every ENABLED or DISABLED broadcast, even when
                    // wifiOn did not change.
                    owner.wifiAllowed = true;
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    // Mirror of the enable branch: it runs only on a real on-to-off switch, and
                    // its fallback negates the on-state estimate.
                    if (owner.wifiOn) {
                        ChargeTimeEstimator.getInstance(context).updateSource(0, 0.0F);
                        if (ChargeTimeEstimator.getInstance(context).getChargeState() == 0) {
                            owner.showRemainTime();
                            long time = ChargeTimeEstimator.getInstance(context).computeSourceDuration(0, 0.0F);
                            if (time == 0) {
                                time = ChargeTimeEstimator.getInstance(context).
                                        computeSourceDuration(0, 1.0F);
                                time = -time;
                            }
                            owner.showTimeChangeToast(time);
                        }
                        owner.wifiOn = false;
                        owner.infoMessage = context.getString(R.string.battery_widget_info_closed, wifiLabel);;
                        owner.wifiToggle.setChecked(false);
                        owner.restartThread(true);
                    }
                    owner.wifiAllowed = true;
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                    // Transitional states change only the message; wifiOn, the estimator and the
                    // toggle stay as they are until ENABLED or DISABLED arrives.
                    owner.infoMessage = context.getString(R.string.battery_widget_info_opening, wifiLabel);;
                    owner.restartThread(false);
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    owner.infoMessage = context.getString(R.string.battery_widget_info_closing, wifiLabel);;
                    owner.restartThread(false);
                }
            }
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            String btLabel = context.getString(R.string.battery_widget_label_bt);
            // Integer.MIN_VALUE is the default for a missing extra; it matches none of the four
            // states below, so such a broadcast does nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
            // Unlike the Wi-Fi path, no flag guards this branch. Every STATE_ON broadcast updates
            // the estimator, shows a toast when the charge state is 0 and restarts the thread,
            // even if Bluetooth was already on.
            if (state == BluetoothAdapter.STATE_ON) {
                ChargeTimeEstimator.getInstance(context).updateSource(1, 1.0F);
                if (ChargeTimeEstimator.getInstance(context).getChargeState() == 0) {
                    owner.showRemainTime();
                    // 估计新状态下的时长，为0时取原状态估计值的相反数
                    long time = ChargeTimeEstimator.getInstance(context).computeSourceDuration(1, 1.0F);
                    if (time == 0) {
                        time = ChargeTimeEstimator.getInstance(context).
                                computeSourceDuration(1, 0.0F);
                        time = -time;
                    }
                    owner.showTimeChangeToast(time);
                }
                owner.infoMessage = context.getString(R.string.battery_widget_info_opened, btLabel);;
                owner.bluetoothToggle.setChecked(true);
                owner.restartThread(true);
                owner.bluetoothAllowed = true;
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // Same steps as STATE_ON with the levels swapped; a 0 off-state estimate falls
                // back to the negated on-state estimate, so 900 becomes -900.
                ChargeTimeEstimator.getInstance(context).updateSource(1, 0.0F);
                if (ChargeTimeEstimator.getInstance(context).getChargeState() == 0) {
                    owner.showRemainTime();
                    long time = ChargeTimeEstimator.getInstance(context).computeSourceDuration(1, 0.0F);
                    if (time == 0) {
                        time = ChargeTimeEstimator.getInstance(context).
                                computeSourceDuration(1, 1.0F);
                        time = -time;
                    }
                    owner.showTimeChangeToast(time);
                }
                owner.infoMessage = context.getString(R.string.battery_widget_info_closed, btLabel);;
                owner.bluetoothToggle.setChecked(false);
                owner.restartThread(true);
                owner.bluetoothAllowed = true;
            } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                owner.infoMessage = context.getString(R.string.battery_widget_info_opening, btLabel);;
                owner.restartThread(false);
            } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                owner.infoMessage = context.getString(R.string.battery_widget_info_closing, btLabel);;
                owner.restartThread(false);
            }
        }
    }

}
