/*
 * Preference row built on the checkbox layout that shows one of two CheckBoxView variants chosen
 * by style and hides the other. It makes both boxes and the button non-clickable so taps reach the
 * row instead. The widgets are found while the PreferenceView constructor runs, through the
 * overridden createView and bindViews, before this constructor's body starts.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.alvinix.batteryprotector.uilib.view.CheckBoxView;
import com.alvinix.batterysaver.R;

public final class CheckBoxPreferenceView extends PreferenceView 
{
	/**
	 * These fields have no initializers on purpose: an initializer would run after super() returns
	 * and wipe the references that bindViews stored.
	 */
	private CheckBoxView sleekBox;
	private CheckBoxView singleBox;
	private CheckBoxView selectedBox;
	private ImageButton button;
	
	public CheckBoxPreferenceView(Context context, CharSequence label, int style) 
	{
		super(context, label);
		
		// Style 0 selects the sleek box and style 1 the single box.
		if(style==0){
			sleekBox.setVisibility(View.VISIBLE);
			singleBox.setVisibility(View.GONE);
			selectedBox = sleekBox;
		}
		if(style==1){
			singleBox.setVisibility(View.VISIBLE);
			sleekBox.setVisibility(View.GONE);
			selectedBox = singleBox;
		}
		
		sleekBox.setClickable(false);
		singleBox.setClickable(false);
		button.setClickable(false);
		
		selectedBox.setClickable(false);
		
	}

	@Override
	public final View createView() 
	{
		return LayoutInflater.from(this.getContext()).inflate(R.layout.layout_preference_checkbox, null, false);
	}

	@Override
	public final void bindViews(View root)
	{
		super.bindViews(root);
		sleekBox = (CheckBoxView)root.findViewById(R.id.checkbox_view_sleek);
		singleBox = (CheckBoxView)root.findViewById(R.id.checkbox_view_single);
		button = (ImageButton)root.findViewById(R.id.checkbox_view_button);
		sleekBox.setClickable(false);
		singleBox.setClickable(false);
		button.setClickable(false);
	}
	
	public final CheckBoxView getSelectedBox() 
	{
		return selectedBox;
	}
	
	@Override
	public final ImageButton getCheckButton() 
	{
		return button;
	}
}
