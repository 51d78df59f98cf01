/*
 * Draws a vertical battery gauge. The battery_view layout is inflated into this view; a middle
 * container is split into two weighted parts by the level and tinted by level band; a charging
 * icon and animated image are shown or hidden by charge state. setBatteryLevel and setChargeState
 * redraw only when the value changes. The context must be an Activity, because the middle parts
 * are inflated through Activity.getLayoutInflater.
 */
package com.alvinix.batteryprotector.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public class BatteryView extends LinearLayout {
    /**
     * Zero hides the charging visuals; any other value shows and animates them.
     */
    private int    chargeState 	 	  = 0;

	/**
	 * Starts at 100, so the first draw is a full battery, and setBatteryLevel(100) before any
	 * other level redraws nothing.
	 */
	private int    batteryLevel		  = 100;

	private Context context;

	private TextView levelText;
 	private ImageView chargeImage;
 	private ImageView chargeIcon;

	private LinearLayout midContainer;
    private RelativeLayout midView1;
    private RelativeLayout midView2;
    private ImageView topImage1;
    private ImageView topImage2;
    private TextView  midText;
    private ImageView bottomImage;

	private AnimationSet chargeAnimation;

	public BatteryView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews(){
		chargeAnimation = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.battery_charge);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, the layout is attached to this view and the call returns this view,
		// so the clickable flag and listener below apply to BatteryView itself.
		View batteryView = inflater.inflate(R.layout.battery_view, this);
		batteryView.setClickable(true);
		batteryView.setOnClickListener(new NoOpClickListener(this));
		levelText 	  = (TextView)  findViewById(R.id.battery_level);
		chargeImage   = (ImageView) findViewById(R.id.battery_charge);
		chargeIcon    = (ImageView) findViewById(R.id.battery_charge_img);
		midContainer  = (LinearLayout) findViewById(R.id.battery_mid);

		refreshMidViews();
		updateChargeVisibility();
	}


	private void refreshMidViews() {
		// The old halves are removed first; otherwise each refresh would add two more children to
		// the container.
		midContainer.removeAllViewsInLayout();
	    // The cast throws ClassCastException when the view was built with a context that is not an
	    // Activity.
	    midView1 = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.battery_view_mid_1, null);
	    midView2 = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.battery_view_mid_2, null);

	    topImage1 = (ImageView)midView1.findViewById(R.id.battery_top_1);
	    topImage2 = (ImageView)midView2.findViewById(R.id.battery_top_2);
	    midText = (TextView)midView2.findViewById(R.id.battery_mid);
	    bottomImage = (ImageView)midView2.findViewById(R.id.battery_bottom);

		int valueType;

	    // Level bands: up to 20 is band 0, 21 to 30 is band 1, above 30 is band 2. For example, 25
	    // gives band 1 and picks the _m drawables.
	    if (batteryLevel <= 20)
	    	valueType = 0;
	    else if(batteryLevel <= 30)
	    	valueType = 1;
	    else
	    	valueType = 2;

	    if (valueType == 0) {
			midText.setBackgroundResource(R.drawable.battery_view_mid_l);
			bottomImage.setBackgroundResource(R.drawable.battery_view_bottom_l);
			topImage1.setBackgroundResource(R.drawable.battery_view_top_1_l);
			topImage2.setBackgroundResource(R.drawable.battery_view_top_2_l);
	    } else if (valueType == 1) {
			midText.setBackgroundResource(R.drawable.battery_view_mid_m);
			bottomImage.setBackgroundResource(R.drawable.battery_view_bottom_m);
			topImage1.setBackgroundResource(R.drawable.battery_view_top_1_m);
			topImage2.setBackgroundResource(R.drawable.battery_view_top_2_m);
		} else {
			midText.setBackgroundResource(R.drawable.battery_view_mid);
			bottomImage.setBackgroundResource(R.drawable.battery_view_bottom);
			topImage1.setBackgroundResource(R.drawable.battery_view_top_1);
			topImage2.setBackgroundResource(R.drawable.battery_view_top_2);
		}
	    // Weights split the container by level. For example, level 60 gives 78 to midView1 and 40
	    // to midView2; at 100 midView2 gets weight 0, so midView1 takes the whole space.
	    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, batteryLevel+18);
	    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 100-batteryLevel);

	    // midView1 is added first, so it comes before midView2 in the container.
	    midContainer.addView(midView1, layoutParams1);
	    midContainer.addView(midView2, layoutParams2);

		levelText.setText(batteryLevel + "%");
	}

	private void updateChargeVisibility(){

		if(this.chargeState == 0){
		    chargeIcon.setVisibility(View.GONE);
		    chargeImage.setVisibility(View.GONE);
		    // Clearing the animation stops the charge image from animating while it is hidden.
		    chargeImage.setAnimation(null);
		}else {
		    chargeIcon.setVisibility(View.VISIBLE);
		    chargeImage.setVisibility(View.VISIBLE);
		    chargeImage.setAnimation(chargeAnimation);
		}

	}

	/**
	 * An equal level is skipped, so repeated updates with the same value do not re-inflate the
	 * middle views.
	 */
	public final void setBatteryLevel(int level) {
		if (this.batteryLevel != level) {
			this.batteryLevel = level;
			refreshMidViews();
		}
	}

	public final void setChargeState(int state){
		if(this.chargeState != state){
			this.chargeState = state;
			updateChargeVisibility();
		}
	}

	/**
	 * Re-attaches the charge animation only while charging; with state 0 this does nothing.
	 */
	public final void startChargeAnimation(){
		if(chargeAnimation != null && this.chargeState != 0){
			chargeImage.setAnimation(chargeAnimation);
		}
	}

}
