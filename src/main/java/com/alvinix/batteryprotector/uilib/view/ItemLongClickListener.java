/*
 * Routes a long press on any list row to the static ListPage.onItemLongClicked hook and returns
 * true. That marks the long press as handled, so no ordinary item click follows it.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final ListPage page;

	ItemLongClickListener( ListPage page )
	{
		this.page = page;
	}

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id)
	{
		ListPage.onItemLongClicked();
		return true;
	}

}
