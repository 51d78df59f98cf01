/*
 * Toggle control that handles its own clicks. Unless locked, a click flips checked and redraws the
 * switch knob or the single-choice image according to type. It then passes the click to a non-null
 * listener, with the new state as the view's tag. setChecked redraws the same way without
 * notifying anyone. A switch shows a background image with a knob re-added on the left or right; a
 * single choice shows one image swapped between two drawables.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvinix.batterysaver.R;

public class CheckBoxView extends RelativeLayout implements View.OnClickListener
{

	public static final int TYPE_SWITCH = 0;
	public static final int TYPE_SINGLE_CHOICE = 1;

	private View.OnClickListener listener;
	private int type;
	private int checkedImageRes;
	private int uncheckedImageRes;
	private boolean locked;
	protected boolean checked = false;
	private ImageView backgroundImage;
	private ImageView switchImage;

	/* for SINGLE_CHOICE */
	protected ImageView singleImage;

	public CheckBoxView(Context context, int type) {
		super(context);

		setOnClickListener(this);

		this.type = type;
		setup(context, type);

	}
	// last id handed out to views created without one
	public static int idCounter = 700;
	//xml construct
	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(this);

		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.type});
		type = a.getInteger(0, TYPE_SWITCH);

		setup(context, type);
		a.recycle();
	}



	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean value) {
		checked = value;

		switch (type) 
		{
		case TYPE_SWITCH:
			updateSwitch();
			break;
		case TYPE_SINGLE_CHOICE:
			updateSingle();
			break;
		default:
			break;
		}
	}

	private void setup(Context context, int type) {
		checkedImageRes = R.drawable.radiobutton_focused;
		uncheckedImageRes = R.drawable.radiobutton_default;
		
		// A view without an id (View.NO_ID, -1) gets the next counter value, so the first such
		// view becomes 701.
		if(getId()==-1){
			setId(++idCounter);
		}
		switch (type) 
		{
		case TYPE_SWITCH:
			backgroundImage = new ImageView(context);
			switchImage = new ImageView(context);
			
			backgroundImage.setImageResource(R.drawable.checkbox_bg);
			switchImage.setImageResource(R.drawable.checkbox_swich);
			// updateSwitch's alignment rules refer to the background's id. Only the background is
			// added here; the knob appears on the first redraw.
			backgroundImage.setId(5001);
			switchImage.setId(5002);
			addView(backgroundImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		case TYPE_SINGLE_CHOICE:
			singleImage = new ImageView(context);
			// After the first update, this selector is replaced by the fixed checked or unchecked
			// drawable.
			singleImage.setImageResource(R.drawable.selector_btn_single_radio);
			addView(singleImage, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A locked box neither toggles nor notifies.
		if(locked){
			return;
		}
		if (checked) {
			checked = false;
		} else {
			checked = true;
		}

		switch (type) 
		{
		case TYPE_SWITCH:
			updateSwitch();
			break;
		case TYPE_SINGLE_CHOICE:
			updateSingle();
			break;
		default:
			break;
		}

		if (this.listener != null) {
			// The tag is the autoboxed Boolean of the new state, set on the clicked view before
			// the listener runs.
			v.setTag(checked);

			this.listener.onClick(v);
		}
	}

	private void updateSingle() 
	{
		if (checked) {
			singleImage.setImageResource(checkedImageRes);
		} else {
			singleImage.setImageResource(uncheckedImageRes);
		}
	}

	// re-adds the switch knob aligned to the left (on) or right (off) edge of the background
	private void updateSwitch() {
		
		// Removing the knob and re-adding it with fresh params is how the alignment rule changes.
		// Removing a knob that is not yet attached does nothing.
		removeView(switchImage);
		RelativeLayout.LayoutParams layoutParams = null;
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(checked){
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, backgroundImage.getId());
		}else{
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, backgroundImage.getId());
		}
		addView(switchImage, layoutParams);
	}


	public final boolean isOn() {
		return checked;
	}
}
