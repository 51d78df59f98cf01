/*
 * Runs a ListPage's fetchData on the calling thread, then sends the page's refresh message, so the
 * result is handled only after fetching finishes.
 */
package com.alvinix.batteryprotector.uilib.view;

final class LoadTask implements Runnable
{
	final ListPage page;

	LoadTask( ListPage page )
	{
		this.page = page;
	}

	@Override
	public final void run()
	{
		page.fetchData();
		page.dataLoader.sendRefreshMessage();
	}
}
