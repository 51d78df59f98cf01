/*
 * Base home page row that keeps a single click listener of its own: setOnClickListener only stores
 * the listener, and onClick, which this view implements, forwards each click to it when one is
 * set. The text view fields start null and are not assigned here.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomepageBaseItemView extends LinearLayout implements View.OnClickListener{

	/* Cached Context Object */
	protected Context context;

	/* LayoutInflater Object */
	protected LayoutInflater inflater;
	
	/* Click Listener Object */
	protected OnClickListener clickListener = null;
	
	/* UI Components */
	protected TextView titleView = null;
	protected TextView summaryView = null;
	protected TextView valueView = null;
	protected TextView statusView = null;
	protected TextView extraView = null;


	public HomepageBaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	/**
	 * Does not call the View implementation, so this call alone registers nothing with the view;
	 * the stored listener runs only when onClick is invoked.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener){
		clickListener = listener;
	}
	
	@Override
	public void onClick(View view) {
		if(null != clickListener){
			clickListener.onClick(view);
		}
	}
}
