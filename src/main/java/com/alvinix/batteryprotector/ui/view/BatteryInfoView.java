/*
 * Shows the battery screen: a battery graphic, a remaining-time or time-to-full readout on two LED
 * digit views, and a row of toggles for Wi-Fi, Bluetooth, GPS, mobile data, brightness, sound,
 * haptic feedback and sync. createView inflates the layout and wires each toggle to a click
 * listener that changes the system setting and a checked-change listener that builds a status
 * message. onResume registers the battery and radio receivers once per active period, guarded by
 * the static ComodoPimApplication.statusViewActive flag, and onStop clears that flag and
 * unregisters them. refreshWidgets is the redraw path: it reads each setting into the
 * BatteryState, copies it onto the buttons and picks the time readout from the battery status.
 * Fields are package-private so the receiver, listener, thread and runnable classes in this
 * package can read and write them directly.
 */
package com.alvinix.batteryprotector.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alvinix.views.NoOpView;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.ReflectionUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.model.BatteryState;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.ui.activity.IntelligentActivity;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

public final class BatteryInfoView extends
        NoOpView implements android.view.View.OnClickListener {
	/** logger TAG. */
	public static String TAG = "BatteryInfo";
	/** toast. */
	Toast toast;

    private TextView remainTimeText;//剩余时间提示
    private LedNumView hourView;//剩余小时数
    private LedNumView minuteView;//剩余分钟数
    /**
     * Duration last shown on the LED digits; each readout update animates from this value to the
     * new one and then stores the new one, so the next animation starts where the last one ended.
     */
    private long lastTime;
    BaseUIActivity hostActivity;
    private BatteryView batteryView;
    Button powerOptiButton; //低电量优化按钮
    private TextView currentModeText;/** 消息 */
    TextView infoText;

    /** wifi. */
    ToggleButton wifiToggle;
    /**bluethooth. */
    ToggleButton bluetoothToggle;
    /** GPS. */
    ToggleButton gpsToggle;
    /** mobile data. */
    ToggleButton dataToggle;
    /** screen.*/
    Button screenButton;
    /** silent.*/
    ToggleButton silentToggle;
    /** feedback.*/
    ToggleButton feedbackToggle;
    /** sync.*/
    ToggleButton syncToggle;
    /** screen mode count.*/
    int screenModeCount;

    /** screen icons.*/
    private int[] screenIcons = new int[]{
            R.drawable.toggle_brightness_off,
            R.drawable.toggle_brightness_on_1,
            R.drawable.toggle_brightness_on_2,
            R.drawable.toggle_brightness_on_3,
            R.drawable.toggle_brightness_on_4
    };
    /** battery receiver. */
    private BroadcastReceiver batteryReceiver = new BatteryStateReceiver(this);
    /** battery status. */
    BatteryStatus batteryStatus;
    /** view thread. */
    private StatusTextThread updateThread;
    /** widget check listener. */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new WidgetCheckListener(this);
    /** wifi flag. */
    boolean wifiAllowed = true;
    /** bluethooth flag. */
    boolean bluetoothAllowed = true;
    /** screen string. */
    String[] screenValueNames;
    /** info message. */
    String infoMessage;
    /** wifi status. */
    boolean wifiOn;

    /** click listener. */
    private View.OnClickListener widgetClickListener = new WidgetClickListener(this);
    /** state receiver. */
    private BroadcastReceiver stateReceiver = new RadioStateReceiver(this);
    /** battery state. */
    BatteryState state;
    /** posts to the UI thread. */
    final Handler handler = new Handler();

	/** constructor.
	 * @param activity BaseUIActivity
	 */
	public BatteryInfoView(BaseUIActivity activity) {
		super(activity);
        hostActivity = activity;
	}

	@Override
	public final void createView() {
		View v = inflater.inflate(R.layout.layout_battery_status, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1.0F;
		addView(v, params);

        batteryStatus = BatteryStatus.getInstance();
        remainTimeText = (TextView) v.findViewById(R.id.battery_remain_time_text);
        hourView=(LedNumView) v.findViewById(R.id.hour_time_view);
        minuteView=(LedNumView) v.findViewById(R.id.min_time_view);
        powerOptiButton = (Button) v.findViewById(R.id.battery_btn_power_opti);
        powerOptiButton.setOnClickListener(this);
        // Looked up through this view rather than v, which works because v has already been added
        // as a child above.
        findViewById(R.id.battery_layout_current_mode).setOnClickListener(this);

        currentModeText = (TextView) v.findViewById(R.id.battery_current_mode_value);


        // 屏幕亮度
        screenModeCount = ReflectionUtil.hasLightSensor(hostActivity) ? 5
                : 4;
        // screenModeCount (5 with a light sensor, else 4) bounds the brightness cycle in
        // WidgetClickListener, and these names are indexed by that level, so the array needs at
        // least screenModeCount entries.
        screenValueNames = hostActivity.getResources().getStringArray(
                R.array.battery_widget_screen_vaues_name);

        batteryView = (BatteryView) findViewById(R.id.battery_view);

        infoText = (TextView) findViewById(R.id.battery_widget_info);

        wifiToggle = (ToggleButton) findViewById(R.id.battery_widget_wifi);
        bluetoothToggle = (ToggleButton) findViewById(R.id.battery_widget_bt);
        gpsToggle = (ToggleButton) findViewById(R.id.battery_widget_gps);
        dataToggle = (ToggleButton) findViewById(R.id.battery_widget_data);
        screenButton = (Button) findViewById(R.id.battery_widget_screen);
        silentToggle = (ToggleButton) findViewById(R.id.battery_widget_silent);
        feedbackToggle = (ToggleButton) findViewById(R.id.battery_widget_feedback);
        syncToggle = (ToggleButton) findViewById(R.id.battery_widget_sync);

        // The click listener applies the change to the system, while the checked-change listener
        // registered below only composes the info message; the screen button is a plain Button, so
        // it gets only the click listener.
        wifiToggle.setOnClickListener(widgetClickListener);
        bluetoothToggle.setOnClickListener(widgetClickListener);
        gpsToggle.setOnClickListener(widgetClickListener);
        dataToggle.setOnClickListener(widgetClickListener);
        // 设置屏幕亮度
        screenButton.setOnClickListener(widgetClickListener);
        silentToggle.setOnClickListener(widgetClickListener);
        feedbackToggle.setOnClickListener(widgetClickListener);
        syncToggle.setOnClickListener(widgetClickListener);
        //listener
        wifiToggle.setOnCheckedChangeListener(checkChangeListener);
        bluetoothToggle.setOnCheckedChangeListener(checkChangeListener);
        gpsToggle.setOnCheckedChangeListener(checkChangeListener);
        dataToggle.setOnCheckedChangeListener(checkChangeListener);
        silentToggle.setOnCheckedChangeListener(checkChangeListener);
        feedbackToggle.setOnCheckedChangeListener(checkChangeListener);
        syncToggle.setOnCheckedChangeListener(checkChangeListener);
        // The data toggle is forced off and disabled here, and refreshWidgets skips it in this
        // case, so it stays off for the life of the view.
        if (!ComodoPimApplication.hasSubscriber) { // 无SIM卡时
            dataToggle.setChecked(false);
            dataToggle.setEnabled(false);
        }

        // refreshWidgets writes into state and the button fields, so createView must run before
        // onResume or refresh.
        state = new BatteryState();
    }

	/**
	 * Cancels a tip toast still on screen and, if the view is marked active, runs onStop, which
	 * clears the flag and unregisters both receivers.
	 */
	@Override
	public final void onShow() {
		if (toast != null) {
			toast.cancel();
		}
		if(ComodoPimApplication.statusViewActive){
			onStop();
		}
	}

	/**
	 * When the view is inactive, onResume registers the receivers and redraws first; the delayed
	 * ViewRefreshTask then runs on the handler 500 ms later.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		if (!ComodoPimApplication.statusViewActive) {
			onResume();
		}
		if (batteryView != null){
            batteryView.startChargeAnimation();
        }
		handler.postDelayed(new ViewRefreshTask(this), 500L);

		// The discharge estimates and status thread are refreshed only when the estimator reports
		// charge state 0.
		if(ChargeTimeEstimator.getInstance(hostActivity).getChargeState()==0){
			refreshStatus();
		}
	}


    /**
     * Recomputes the estimator sources, shows the remaining time and restarts the status thread in
     * manual mode; the values returned by getConsumed are not used.
     */
    private void refreshStatus() {
		ChargeTimeEstimator.getInstance(hostActivity).getConsumed();

		ChargeTimeEstimator.getInstance(hostActivity).recomputeSources();

		// 显示记住的时间
		showRemainTime();

		// 启动背景线程
		restartThread(true);

		ChargeTimeEstimator.getInstance(hostActivity).getConsumed();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Set before registering, so showTimeChangeToast and refresh treat the view as active from
		// here on. A view already active keeps its receivers, so they are never registered twice.
		boolean wasActive = ComodoPimApplication.statusViewActive;
		ComodoPimApplication.statusViewActive = true;
		// 启动监听器
		if (!wasActive) {
			try {
				IntentFilter batteryIntentFilter = new IntentFilter(
						"com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED");
				batteryIntentFilter.addAction("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED");
				hostActivity.registerReceiver(batteryReceiver,
						batteryIntentFilter);
			} catch (Exception e) {
			}
			// Records the Wi-Fi state at the moment the radio receiver is registered.
			wifiOn =SystemToggles.isWifiEnabled(hostActivity);
			IntentFilter radioFilter = new IntentFilter();
			radioFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			radioFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			hostActivity.registerReceiver(stateReceiver,
					radioFilter);
		}
		// 刷新界面
			refreshWidgets();

		// 启动背景线程
		if(ChargeTimeEstimator.getInstance(hostActivity).getChargeState()==0){
			refreshStatus();
		}
	}

	/**
	 * unregisterReceiver throws when a receiver is not registered; the exception is swallowed, and
	 * because both calls share one try, a failure on the first skips the second.
	 */
	@Override
	public final void onStop() {
		super.onStop();
		ComodoPimApplication.statusViewActive = false;
		// 停止监听器
		try {
			hostActivity.unregisterReceiver(batteryReceiver);
			hostActivity.unregisterReceiver(stateReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * show the change of the remaining time.
	 * @param duration time change in milliseconds
	 */
	final void showTimeChangeToast(long duration) {
		// A positive duration means less time left and is shown in orange, a negative one more
		// time and is shown in green; milliseconds become whole minutes by integer division, so
		// 300000 shows 5 and -120000 shows 2, while 30000 shows 0.
		if (ComodoPimApplication.statusViewActive && duration != 0) {
			// 显示小黄条
			String msg = duration > 0 ? "<font color=\"#ffc38d\">"
					+ hostActivity.getString(R.string.battery_use_time_change_reduce,
					TimeUtil.formatDurationSpaced(hostActivity, duration / 60000L))
					+ "</font>"
					: "<font color=\"#00ff02\">"
					+ hostActivity.getString(R.string.battery_use_time_change_increase,
					TimeUtil.formatDurationSpaced(hostActivity, -duration / 60000L))
					+ "</font>";
			Toast tipToast = new Toast(hostActivity);
			View layout = LayoutInflater.from(hostActivity).inflate(R.layout.battery_toast_item2, null);
			ImageButton icon = (ImageButton) layout.findViewById(R.id.toast_image_res);
			TextView text = (TextView) layout.findViewById(R.id.toast_text_str);
			icon.setBackgroundResource(R.drawable.wheel_title_icon);
			text.setText(Html.fromHtml(msg));
			text.setMovementMethod(LinkMovementMethod.getInstance());
			Log.d("BatteryApp", "str:" + text.getText());
			tipToast.setView(layout);
			tipToast.setGravity(Gravity.CENTER, 0, 0);
			tipToast.setDuration(2000);
			// Kept in the field so onShow can cancel it.
			toast = tipToast;
			toast.show();
		}
	}

	/**
	 * refresh view.
	 */
    final void refreshWidgets() {
        batteryStatus = BatteryStatus.getInstance();
        state.wifiEnabled = SystemToggles.isWifiEnabled(hostActivity);
        state.bluetoothEnabled = SystemToggles.isBluetoothEnabled();
        state.gpsEnabled = SystemToggles.isGpsEnabled(hostActivity);
        state.mobileDataEnabled = SystemToggles.isMobileDataEnabled(hostActivity);
        state.brightnessLevel = SystemToggles.getBrightnessLevel(hostActivity);
        state.silentMode = SystemToggles.isSilentMode(hostActivity);
        state.hapticFeedbackEnabled = SystemToggles.isHapticFeedbackEnabled(hostActivity);
        state.syncEnabled = SystemToggles.isMasterSyncEnabled();

        wifiToggle.setChecked(state.wifiEnabled);
        bluetoothToggle.setChecked(state.bluetoothEnabled);
        gpsToggle.setChecked(state.gpsEnabled);
        if (ComodoPimApplication.hasSubscriber) {
            dataToggle.setChecked(state.mobileDataEnabled);
        }
        // brightnessLevel indexes the five-entry screenIcons array, so it must lie between 0 and
        // 4.
        screenButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                hostActivity.getResources().getDrawable(
                        screenIcons[state.brightnessLevel]), null,
                null);
        // WidgetClickListener unboxes this tag to find the next brightness level, so it must be
        // set before the first click on the screen button.
        screenButton.setTag(state.brightnessLevel);
        // Inverted: the sound toggle is checked when silent mode is off.
        silentToggle.setChecked(!state.silentMode);
        feedbackToggle.setChecked(state.hapticFeedbackEnabled);
        syncToggle.setChecked(state.syncEnabled);

        updateToggleColor(wifiToggle);
        updateToggleColor(bluetoothToggle);
        updateToggleColor(gpsToggle);
        updateToggleColor(dataToggle);
        updateToggleColor(silentToggle);
        updateToggleColor(feedbackToggle);
        updateToggleColor(syncToggle);
        currentModeText.setText(SaveMode.getCurrent().title);
        batteryView.setBatteryLevel(batteryStatus.level);
        batteryView.setChargeState(batteryStatus.charging ? 1:0);

        Notifier.broadcastChange(hostActivity);

        int status = batteryStatus.status;
        int percent = batteryStatus.percent;
        batteryView.setBatteryLevel(batteryStatus.level);
        batteryView.setChargeState(batteryStatus.charging ? 1:0);

        // Charging shows the estimated time to full, discharging or not charging shows the time
        // left, full animates to zero, and any other status leaves the digits as they are.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                remainTimeText.setText(R.string.battery_time_left);// 核心的充电模式提示
                ComodoPimApplication.getBatteryStats();
                long estimatedRemaining = ChargeTimeEstimator.getEstimatedRemaining();
                TimeUtil.animateTimes(hourView, minuteView, lastTime,estimatedRemaining);
                lastTime = estimatedRemaining;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                showRemainTime();
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                remainTimeText.setText(R.string.battery_charge_finished);// 充满电
                TimeUtil.animateTimes(hourView,minuteView, lastTime, 0);
                lastTime = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Runs loadRunnable on a new background thread rather than the UI thread.
     */
    @Override
	public final void loadData() {
		new Thread(loadRunnable).start();
	}

    /**显示时间.*/
    final void showRemainTime() {
        // Used for the discharge readout here and by WidgetClickListener after a data or
        // brightness change.
        long remaining;
        // 放电模式提示
        remainTimeText.setText(R.string.battery_remain_text);// 核心放电
        ComodoPimApplication.getBatteryStats();
        remaining = ChargeTimeEstimator.getRemaining();
        TimeUtil.animateTimes(hourView, minuteView, lastTime,remaining);
        lastTime = remaining;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.battery_btn_power_opti:
                Intent iIntelligent = new Intent(hostActivity,
                        IntelligentActivity.class);
                hostActivity.startActivity(iIntelligent);
                break;
            case R.id.battery_layout_current_mode:
                // The cast requires the host to be a BatteryActivity and throws ClassCastException
                // otherwise.
                BatteryActivity bactivity = ((BatteryActivity) hostActivity);
                bactivity.onNavigationBarItemClick(bactivity
                        .findNavigationViewById(902));
                break;
            default:
                break;
        }
    }

	/**
	 * Update toggle color
	 *
	 * @param toggleBtn toggleButton
	 */
	static void updateToggleColor(ToggleButton toggleBtn) {
		// Black text marks a toggle that is on and grey one that is off; called after each state
		// change so the label colour matches.
		if (toggleBtn.isChecked()) {
			toggleBtn.setTextColor(Color.BLACK);
		} else {
			toggleBtn.setTextColor(Color.GRAY);
		}
    }

	/**
	 * thread.
	 * @param manual boolean
	 */
	final void restartThread(boolean manual) {
		// Only the latest thread is referenced; interrupt does not wait for the old thread to end,
		// so it can still be running briefly while the new one starts.
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
		}
        updateThread = null;
        updateThread = new StatusTextThread(this, manual);
		updateThread.start();
	}

	/**
	 * post the info text to the ui thread.
	 * @param text message
	 */
	final void postInfoText(String text) {
		// Null text is ignored; the handler belongs to the looper of the thread that built this
		// view, so background callers such as the status thread reach the TextView through it.
		if (text != null) {
			handler.post(new SetTextRunnable(this, text));
		}
	}
}
