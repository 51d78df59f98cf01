/*
 * Splash screen that shows the welcome layout. On every resume it sends message 0 to a
 * LaunchHandler after 500 ms, on first runs and later runs alike, so each resume queues one more
 * message.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.alvinix.LaunchHandler;
import com.alvinix.SettingStore;
import com.alvinix.batterysaver.R;

public class WelcomeActivity extends Activity {
	private Handler handler = new LaunchHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_welcome);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SettingStore.getInstance().isFirstRun()) {
			handler.sendEmptyMessageDelayed(0, 500);
		} else {
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}
}
