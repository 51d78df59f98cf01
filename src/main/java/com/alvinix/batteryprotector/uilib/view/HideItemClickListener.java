/*
 * Forwards a click on the hide-area item to the owning ListPage's onAddClicked, ignoring which
 * view was clicked.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;

final class HideItemClickListener implements View.OnClickListener
{
	final ListPage page;

	HideItemClickListener( ListPage page )
	{
		this.page = page;
	}

	@Override
	public final void onClick( View v )
	{
		page.onAddClicked();
	}
}
