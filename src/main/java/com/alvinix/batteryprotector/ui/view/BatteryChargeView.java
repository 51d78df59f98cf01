/*
 * Displays the battery level, a status line and a chart or in-progress panel, rebuilding all three
 * from shared singletons in refreshBatteryInfo. createView inflates the layout, finds the child
 * views, fills them once and then registers a receiver for two custom battery actions. onResume
 * and refresh first ask the estimator to recompute sources when its state is 0, then refresh. The
 * text line follows the estimator's state, while the chart area follows the application's battery
 * stats state, so the two can differ.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.views.NoOpView;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

/* Show battery state, charge plan etc.
 */
public final class BatteryChargeView extends NoOpView {

	// UI
	ChargeValueOffView chargeChartView;
	private BatteryViewH batteryView;
	private TextView infoLabel;
	private TextView infoText;
	private LinearLayout chargeLayout;
	private ChargeOngoingView statusView;

	private int lastState = -1;

	/* Receives battery change broadcasts for this view.*/
	private BroadcastReceiver batteryReceiver = new ChargeStateReceiver(this);

	private BaseUIActivity hostActivity;

	/* Crate a view with a activity.
	 * @param activity*/
	public BatteryChargeView(BaseUIActivity activity) {
		super(activity);
		this.hostActivity = activity;
	}

	@Override
	public final void createView() {
		View view = this.inflater.inflate(R.layout.layout_battery_charge, null);
		// Weight 1 lets the inflated content take the space left in this host layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0F;
		this.addView(view, params);

		this.batteryView = (BatteryViewH) view.findViewById(R.id.battery_view);
		this.infoLabel = (TextView) view.findViewById(R.id.battery_info_label);
		this.infoText = (TextView) view.findViewById(R.id.battery_info_text);
		this.chargeLayout = (LinearLayout) view
				.findViewById(R.id.battery_charge_layout);

		// Must run after the findViewById calls, since refreshBatteryInfo dereferences those
		// fields without null checks.
		refreshBatteryInfo();

		// for intent and unbind.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED");
		filter.addAction("com.alvinix.batteryprotector.ACTION_BATTERY_CHARGE_VALUE_CHANGE");
		// Registered after the first refresh, so the initial values come from the direct call
		// rather than a broadcast.
		this.hostActivity.registerReceiver(this.batteryReceiver, filter);
	}

	public final void onDestroy() {
	}

	@Override
	public final void onPause() {
		// Pairs with the registration made in createView.
		this.hostActivity.unregisterReceiver(this.batteryReceiver);
	}

	/* Call recompute battery source updated. Then refresh battery info.*/
	@Override
	public final void onResume() {
		super.onResume();
		final ChargeTimeEstimator estimator = ChargeTimeEstimator.getInstance(hostActivity);
		// Sources are recomputed only in estimator state 0, before the info is read back.
		if (estimator.getChargeState() == 0) {
			estimator.recomputeSources();
		}
		refreshBatteryInfo();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/* Recompute battery sources & refresh.*/
	@Override
	public final void refresh() {
		super.refresh();
		// batteryView stays null until createView has run, so refresh may be called before
		// inflation.
		if (this.batteryView != null) {
			this.batteryView.startChargeAnimation();
		}
		ChargeTimeEstimator estimator = ChargeTimeEstimator.getInstance(hostActivity);
		if (estimator.getChargeState() == 0) {
			estimator.recomputeSources();
		}

		refreshBatteryInfo();
	}

	final void refreshBatteryInfo() {

		batteryView.setBatteryLevel(BatteryStatus.getInstance().level);
		// The boolean charging flag is passed as 1 or 0.
		batteryView.setChargeState(BatteryStatus.getInstance().charging ? 1 : 0);
		
		// step to update the infos.
		ChargeTimeEstimator estimator = ChargeTimeEstimator.getInstance(hostActivity);

		if (estimator.getChargeState() == 0) {
			// show remaining battery time.
			long estTime = ComodoPimApplication.getBatteryStats().getRemaining();
			infoLabel.setText(R.string.battery_remain_text);
			
			// Integer division truncates, so 5,400,000 gives 90 and 119,999 gives 1.
			infoText.setText(TimeUtil.formatDurationSpaced(hostActivity, estTime / 60000L));
			infoText.setVisibility(View.VISIBLE);
		} else if (estimator.getChargeState() == 4) {
			// charge finished: show finished label and hide count part.
			infoLabel.setText(R.string.battery_charge_finished);
			infoText.setText(TimeUtil.formatDurationSpaced(hostActivity, 0.0));
			// The zero duration set above stays hidden here.
			infoText.setVisibility(View.GONE);
		} else {
			// remaining charge time
			long estRemainingTime = ComodoPimApplication.getBatteryStats().getEstimatedRemaining();
			
			infoLabel.setText(R.string.battery_time_left);
			
			infoText.setText(TimeUtil.formatDurationSpaced(hostActivity, estRemainingTime / 60000L));
			infoText.setVisibility(View.VISIBLE);
		}

		// This state comes from the battery stats, not the estimator used for the label above.
		int state = ComodoPimApplication.getBatteryStats().getChargeState();
		
		// charge chart reset layout.
		lastState = state;
		if (state == 0) {
			if (this.statusView != null) {
				this.statusView = null;
			}
			
			// The chart is built once and cached, so only its rating is updated on later
			// refreshes.
			if (this.chargeChartView == null) {
				// if charge chart is null, build a new one.
				this.chargeChartView = new ChargeValueOffView(hostActivity);
				this.chargeChartView.createView();
			}
			// update rating
			this.chargeChartView.setRating(ChargeRecorder
					.getInstance(this.hostActivity).getLevelGap());
			// clear last views and update with current.
			this.chargeLayout.removeAllViewsInLayout();
			// Emptying the layout first detaches the cached chart, so adding it again does not
			// give it a second parent.
			this.chargeLayout.addView(this.chargeChartView);
			
		} else {			
			if (this.statusView != null) {
				this.statusView = null;
			}
			
			// A fresh ongoing view is built on every refresh while the state is non-zero.
			this.statusView = new ChargeOngoingView(this.hostActivity);
			this.statusView.createView();
			this.statusView.refreshState();
			this.chargeLayout.removeAllViewsInLayout();
			this.chargeLayout.addView(this.statusView);
		}
	}
}
