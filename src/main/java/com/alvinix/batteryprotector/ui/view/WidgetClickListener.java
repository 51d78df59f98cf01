/*
 * Applies a click on one of the owner's toggles to the matching system setting, then updates the
 * estimator and shows the time change where a change affects the battery estimate. Every click
 * ends by recolouring the toggle and sending the app's widget-change broadcast.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batterysaver.R;

final class WidgetClickListener implements View.OnClickListener {

	/** owner. */
	final BatteryInfoView owner;

	/**
	 * constructor.
	 * @param ab BatteryInfoView
	 */
	WidgetClickListener(BatteryInfoView ab) {
		owner = ab;
	}

	@Override
	public final void onClick(View view) {
		ToggleButton toggle = null;
        if (view instanceof ToggleButton) {
            toggle = (ToggleButton) view;
        }

        // A ToggleButton has already flipped its checked state before this listener runs, so
        // isChecked is the requested state; the flag blocks further Wi-Fi clicks until it is set
        // true again.
        if (view == owner.wifiToggle && owner.wifiAllowed) {
            owner.wifiAllowed = false;
            // 开关wifi
            SystemToggles.setWifiEnabled(
                    owner.wifiToggle.isChecked(),
                    owner.hostActivity);

            // The check is put back to the old state, so the toggle shows the radio's real state
            // until a later refreshWidgets updates it.
            owner.wifiToggle.setChecked(!owner.wifiToggle.isChecked());
        } else if (view == owner.bluetoothToggle && owner.bluetoothAllowed) {
            owner.bluetoothAllowed = false;
            // 开关蓝牙
            SystemToggles.setBluetoothEnabled(
                    owner.bluetoothToggle.isChecked());
            owner.bluetoothToggle.setChecked(!owner.bluetoothToggle
                    .isChecked());
        } else if (view == owner.gpsToggle) {
            // 定位层开关
            owner.gpsToggle.setChecked(!owner.gpsToggle.isChecked());
            try {
                owner.hostActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == owner.dataToggle) {
            // 开关移动网络
            SystemToggles.setMobileDataEnabled(
                    owner.dataToggle.isChecked(), owner.hostActivity);
            // 获取开关打开比率
            float percent = owner.dataToggle.isChecked() ? 1 : 0;
            // 更新开关比例
            ChargeTimeEstimator.getInstance(owner.hostActivity).updateSource(
                    3, percent);

            if (ChargeTimeEstimator.getInstance(owner.hostActivity).getChargeState() == 0) {
                owner.showRemainTime();
                // 计算时间变化
				long duration = ChargeTimeEstimator.getInstance(owner.hostActivity)
						.computeSourceDuration(3,
								(owner.dataToggle.isChecked() ? 1 : 0));
                if (duration == 0) {
					duration = -ChargeTimeEstimator.getInstance(owner.hostActivity)
							.computeSourceDuration(3,
									(owner.dataToggle.isChecked() ? 0
											: 1));
                }
                owner.showTimeChangeToast(duration);
            }
        } else if (view == owner.screenButton) {
            // Levels cycle from 0 to screenModeCount-1: with 4 modes level 3 wraps to 0, and with
            // 5 modes it goes to 4.
            int oldMode = (Integer) owner.screenButton.getTag();
            // 亮度模式下标
            int newBrightnessLevel = (oldMode + 1) % owner.screenModeCount;
            SystemToggles.setBrightnessLevel(newBrightnessLevel,
                    owner.hostActivity, owner.handler);
			int systemBrighness = SystemToggles.getScreenBrightness(owner.hostActivity);
            // A brightness of zero or less is treated as 127, giving the estimator a ratio of
            // 127/255 ≈ 0.5, while 255 gives 1.0.
            if (systemBrighness <= 0) {
                systemBrighness = 127;
            }
            // Consumption before the update; subtracting it from the value after gives the
            // duration passed to the toast.
            long lastMsg = ChargeTimeEstimator.getInstance(owner.hostActivity)
                    .getConsumed();
            ChargeTimeEstimator.getInstance(owner.hostActivity).updateSource(
                    4,
                    systemBrighness / 255F);

            if (ChargeTimeEstimator.getInstance(owner.hostActivity).getChargeState() == 0) {
                owner.showRemainTime();
                // 计算时间变化
				long duration = ChargeTimeEstimator.getInstance(owner.hostActivity).getConsumed()
						- lastMsg;
                owner.showTimeChangeToast(duration);
            }

            // 设置状态
            owner.state.brightnessLevel = newBrightnessLevel;
            // The level also indexes screenValueNames, which supplies the name of the new mode.
            owner.infoMessage = owner.hostActivity.getString(
                    R.string.battery_widget_screen_info,
                    owner.screenButton.getText(),
                    owner.screenValueNames[newBrightnessLevel]);
            owner.restartThread(true);

        } else if (view == owner.silentToggle) {
            // 静音
            boolean silent = !owner.silentToggle.isChecked();
            SystemToggles.setVibrateEnabled(silent, owner.hostActivity);
        } else if (view == owner.feedbackToggle) {
			boolean feedbackEnabled = owner.feedbackToggle.isChecked();
			try {
				// A refused write to system settings is caught and only printed.
				Settings.System.putInt(owner.hostActivity.getContentResolver(),
						Settings.System.HAPTIC_FEEDBACK_ENABLED, feedbackEnabled ? 1
								: 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (view == owner.syncToggle) {
            boolean syncEnabled = owner.syncToggle.isChecked();

			try {
				ContentResolver.setMasterSyncAutomatically(syncEnabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		// The screen button is not a ToggleButton, so its colour is left alone.
		if (toggle != null) {
			BatteryInfoView.updateToggleColor(toggle);
		}

		// Sent after every click, including Wi-Fi or Bluetooth clicks skipped by their flags.
		owner.hostActivity.sendBroadcast(new Intent("com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
	}

}
