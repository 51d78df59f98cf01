/*
 * Radio-style preference row that inflates the radio layout, binds its title, summary, body areas
 * and a CheckBox, then adds the root so it fills this view. Unlike PreferenceView, createView and
 * bindViews are private, so subclasses cannot swap the layout. Enabled state is shown the same
 * way: a local flag, an alpha animation on the body and a background swap on the whole row.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public class RadioPreferenceView extends BasePreferenceView {
	private CheckBox radioBox;
	private LinearLayout baseLine;
	
	protected LinearLayout bodyArea;
	protected LinearLayout allArea;
	protected Context context;
	protected View rootView;
	protected LinearLayout infoBody;
	
	private boolean enabled = true;
	private CharSequence label;
	private CharSequence text = "";
	private CharSequence subtext = "";
	
	protected TextView title;
	protected TextView summary;
	
	/**
	 * The XML path never sets label, so it stays null here, while the other constructor stores the
	 * label it is given.
	 */
	public RadioPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = createView();

		bindViews(rootView);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}

	public RadioPreferenceView(Context context, CharSequence label) {
		super(context);
		this.context = context;
		this.label = label;

		rootView = createView();

		bindViews(rootView);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}

	/**
	 * Private, so the call in the constructor always reaches this version.
	 */
	private View createView() {
		rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_preference_radio, null, false);
		return rootView;
	}

	private void bindViews(View root) {
		bodyArea = (LinearLayout) root.findViewById(R.id.area_body);
		allArea = (LinearLayout) root.findViewById(R.id.area_all);
		infoBody = (LinearLayout) root.findViewById(R.id.info_body);
		title = (TextView)root.findViewById(R.id.title);
		summary = (TextView)root.findViewById(R.id.summary);
		baseLine = (LinearLayout)root.findViewById(R.id.preference_base_line);
		radioBox = (CheckBox) root.findViewById(R.id.item_radio);
	}

	@Override
	public boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * Like PreferenceView, this keeps its own flag instead of calling View.setEnabled. Disabling
	 * loads alpha_down and the non-pressing background; enabling loads alpha_up and the normal
	 * background.
	 */
	@Override
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;

		if (bodyArea != null) {
			if (enabled == false) {
				Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_down);
				bodyArea.setAnimation(ani);
				allArea.setBackgroundResource(R.drawable.list_item_bg_nopress);
			} else {
				Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_up);
				bodyArea.setAnimation(ani);
				allArea.setBackgroundResource(R.drawable.list_item_bg);
			}
		}
	}
}
