/*
 * Base for list screens hosted in a BaseUIActivity. The constructor keeps the activity, an
 * inflater for it and the shared SettingStore instance for subclasses to use. The class declares
 * the lifecycle and capability hooks a subclass supplies. Resume, stop, pause, show and refresh
 * default to doing nothing. Data checks, view creation, detaching, preparing, finishing,
 * selectability, editability and the list view are left abstract.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;

public abstract class BaseListLayout extends LinearLayout{
	
	protected BaseUIActivity activity;
	
	protected LayoutInflater inflater;
	
	protected SettingStore appState;
	
	public BaseListLayout(BaseUIActivity context)
	{
		super(context);

		this.activity = context;
		this.inflater = LayoutInflater.from(this.activity);
		this.appState = SettingStore.getInstance(); 
	}
	
	public abstract boolean hasData();
	
	public void onResume() {};
	
	public void onStop() {};
	
	public void onPause() {};
	
	public abstract void onDetach();

	public void onShow() {};
	
	public abstract void createView();

	public abstract void finish();
	
	public void refresh() { }

	/**
	 * @return true if one could select item, otherwise false.
	 */
	public abstract boolean isSelectable();
	
	/**
	 * @return true if one could delete item, otherwise false.
	 */
	public abstract boolean isEditable();
	
	public abstract void prepare();
	
	public abstract ListView getListView();
	
}
