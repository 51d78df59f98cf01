/*
 * Passes any tap on a list row to the owning ListPage's onItemClicked; the position, id and view
 * are not passed on.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final ListPage page;

	ItemClickListener( ListPage page )
	{
		this.page = page;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id)
	{
		page.onItemClicked();
	}
}
