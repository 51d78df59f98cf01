/*
 * List layout that builds no view and holds no list: createView does nothing and getListView
 * returns null. It reports itself as not editable, not selectable and without data, while finish,
 * prepare and onDetach do nothing. Only createView is not final, so a subclass can supply a view.
 */
package com.alvinix.views;

import android.widget.ListView;

import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batteryprotector.uilib.view.BaseListLayout;

public class SimpleListView extends BaseListLayout {

	public SimpleListView(BaseUIActivity activity) {
		super(activity);
	}
	
	
    @Override
	public void createView() {
	}
	
    
	

	@Override
	public final void finish() {
	    // not care
	}

	@Override
	public final void prepare() {
		//not care
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	/**
	 * @see com.alvinix.batteryprotector.uilib.view.BaseListLayout#isSelectable()
	 */
	@Override
	public final boolean isSelectable() {
		return false;
	}

	/**
	 * @see com.alvinix.batteryprotector.uilib.view.BaseListLayout#hasData()
	 */
	@Override
	public final boolean hasData() {
		return false;
	}

	/**
	 * @see com.alvinix.batteryprotector.uilib.view.BaseListLayout#getListView()
	 */
	@Override
	public final ListView getListView() {
		// Callers always get null here and must not call methods on the result.
		return null;
	}

	/**
	 * @see com.alvinix.batteryprotector.uilib.view.BaseListLayout#onDetach()
	 */
	@Override
	public final void onDetach() {
		//not care		
	}

}
