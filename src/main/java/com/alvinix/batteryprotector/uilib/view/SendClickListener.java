/*
 * Forwards a click on the send button to the static ListPage.onSendClicked hook; neither the page
 * nor the view is used.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
	final ListPage page;

	SendClickListener( ListPage page )
	{
		this.page = page;
	}

	@Override
	public final void onClick( View v )
	{
		ListPage.onSendClicked();
	}
}
