/*
 * Adds context and options menus to the paged navigation screen, forwarding each menu callback to
 * the current page and letting that page decide whether the options menu appears.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.alvinix.batteryprotector.uilib.view.BaseListLayout;

import java.util.Iterator;

public abstract class BaseNavigationListActivity extends BaseNavigationActivity {
	
	/* (non-Javadoc)
	 * @see com.alvinix.batteryprotector.uilib.activity.BaseUIActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate builds the pages through getContentView, so the list is filled by now;
		// pages without a ListView get no context menu.
		for (Iterator it = pages.iterator(); it.hasNext(); ) {
			BaseListLayout layout = (BaseListLayout) it.next();
			ListView list = layout.getListView();
			if (list != null) {
				registerForContextMenu(list);
			}
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		currentPage.isSelectable();
		return super.onContextItemSelected(item);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		currentPage.finish();
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		currentPage.onDetach();
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing, so it appears only when the current
		// page reports data; onPrepareOptionsMenu likewise depends on isEditable.
		return currentPage.hasData();
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return currentPage.isEditable();
	}


}
