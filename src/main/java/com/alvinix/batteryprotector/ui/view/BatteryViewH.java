/*
 * Draws the horizontal battery gauge, working like the vertical one with _h layouts and drawables.
 * The middle parts are added in reverse order and sized with WRAP_CONTENT. Taps on the inflated
 * root go to BatteryViewClickListener. The static showValueTypeDialog opens a single-choice list
 * preselected at the valueType field, with select, save and cancel handlers all bound to this
 * view. Level and charge state redraw only on change, and the context must be an Activity.
 */
package com.alvinix.batteryprotector.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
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

public class BatteryViewH extends LinearLayout {
    private int    chargeState 	 	  = 0;

	private int    batteryLevel		  = 100;

    Context        context;

    private LinearLayout midContainer;
    private RelativeLayout midView1;
    private RelativeLayout midView2;
    private ImageView topImage1;
    private ImageView topImage2;
    private TextView  midText;
    private ImageView bottomImage;

    private TextView levelText;
 	private ImageView chargeImage;
 	private ImageView chargeIcon;

	private AnimationSet chargeAnimation;
	/**
	 * Choice preselected in the value type dialog; starts at 0.
	 */
	int valueType = 0;

	public BatteryViewH(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BatteryViewH(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews(){
		chargeAnimation = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.battery_h_charge);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View batteryView = inflater.inflate(R.layout.battery_view_h, this);

        batteryView.setClickable(true);
        batteryView.setOnClickListener(new BatteryViewClickListener(this));

		levelText 	  = (TextView)  findViewById(R.id.battery_level);
		chargeImage   = (ImageView) findViewById(R.id.battery_charge);
		chargeIcon    = (ImageView) findViewById(R.id.battery_charge_img);

		midContainer  = (LinearLayout) findViewById(R.id.battery_mid);
		refreshMidViews();
		updateChargeVisibility();
	}

	/**
	 * Builds and shows a cancelable single-choice dialog from the battery_charge_value_type_names
	 * array, preselecting batteryView.valueType. The selection, OK and cancel listeners each
	 * receive the same view.
	 */
	static void showValueTypeDialog(BatteryViewH batteryView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(batteryView.context);
		builder.setTitle("test");
		builder.setSingleChoiceItems(R.array.battery_charge_value_type_names, batteryView.valueType, new DialogSelectionListener(batteryView));
		builder.setPositiveButton(R.string.ok, new DialogSaveListener(batteryView));
		builder.setNegativeButton(R.string.cancel, new DialogDismissListener(batteryView));
		builder.setCancelable(true);
		builder.show();
	}

	private void refreshMidViews() {
		midContainer.removeAllViewsInLayout();
	    midView1 = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.battery_view_h_mid_1, null);
	    midView2 = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.battery_view_h_mid_2, null);

	    topImage1 = (ImageView)midView1.findViewById(R.id.battery_top_1);
	    topImage2 = (ImageView)midView2.findViewById(R.id.battery_top_2);
	    midText = (TextView)midView2.findViewById(R.id.battery_mid);
	    bottomImage = (ImageView)midView2.findViewById(R.id.battery_bottom);

		// This local hides the valueType field, so the band chosen from the level does not change
		// the dialog's preselected choice.
		int valueType;

	    // Same bands as the vertical gauge: up to 20, 21 to 30, and above 30.
	    if (batteryLevel <= 20)
	    	valueType = 0;
	    else if(batteryLevel <= 30)
	    	valueType = 1;
	    else
	    	valueType = 2;

	    if (valueType == 0) {
			midText.setBackgroundResource(R.drawable.battery_view_h_mid_l);
			bottomImage.setBackgroundResource(R.drawable.battery_view_h_bottom_l);
			topImage1.setBackgroundResource(R.drawable.battery_view_h_top_1_l);
			topImage2.setBackgroundResource(R.drawable.battery_view_h_top_2_l);
	    } else if (valueType == 1) {
			midText.setBackgroundResource(R.drawable.battery_view_h_mid_m);
			bottomImage.setBackgroundResource(R.drawable.battery_view_h_bottom_m);
			topImage1.setBackgroundResource(R.drawable.battery_view_h_top_1_m);
			topImage2.setBackgroundResource(R.drawable.battery_view_h_top_2_m);
		} else {
			midText.setBackgroundResource(R.drawable.battery_view_h_mid);
			bottomImage.setBackgroundResource(R.drawable.battery_view_h_bottom);
			topImage1.setBackgroundResource(R.drawable.battery_view_h_top_1);
			topImage2.setBackgroundResource(R.drawable.battery_view_h_top_2);
		}
	    // Unlike the vertical gauge, both sizes are WRAP_CONTENT, with the same level weights:
	    // batteryLevel+18 and 100-batteryLevel.
	    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,batteryLevel+18);
	    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,100-batteryLevel);

	    // midView2 goes first here, the reverse of BatteryView. For example, level 40 gives a part
	    // weighted 60 followed by one weighted 58.
	    midContainer.addView(midView2, layoutParams2);
	    midContainer.addView(midView1, layoutParams1);

		levelText.setText(batteryLevel + "%");
	}

	private void updateChargeVisibility(){

		if(chargeState == 0){
		    chargeIcon.setVisibility(View.GONE);
		    chargeImage.setVisibility(View.GONE);
		    chargeImage.setAnimation(null);
		}else {
		    chargeIcon.setVisibility(View.VISIBLE);
		    chargeImage.setVisibility(View.VISIBLE);
		    chargeImage.setAnimation(chargeAnimation);
		}

	}

	public final void setBatteryLevel(int level) {
		if (this.batteryLevel != level) {
			this.batteryLevel = level;
			refreshMidViews();
		}
	}

	/**
	 * A state equal to the current one is ignored, so the animation is not re-attached on repeated
	 * calls.
	 */
	public final void setChargeState(int state){
		if(this.chargeState != state){
			this.chargeState = state;
			updateChargeVisibility();
		}
	}

	public final void startChargeAnimation(){
		if(chargeAnimation != null && chargeState != 0){
			chargeImage.setAnimation(chargeAnimation);
		}
	}

}
