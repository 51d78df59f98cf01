/*
 * Handler task that titles, wires and shows the Downloader's new progress dialog. The download
 * thread itself serves as both cancel action and cancel listener.
 */
package com.alvinix.batteryprotector.download;

import android.view.View;

final class ShowProgressTask implements Runnable
{

	final Downloader owner;
	private final int titleResId;
	private final Thread thread;

	ShowProgressTask(Downloader downloader, int titleResId, Thread thread){
		owner = downloader;
		this.titleResId = titleResId;
		this.thread = thread;
	}

	public final void run() {
		owner.progressDialog.setTitle(owner.activity.getResources().getString(titleResId));
		// The cast requires the download thread to implement View.OnClickListener.
		owner.progressDialog.setCancelAction((View.OnClickListener)thread);
		owner.progressDialog.setCancelListener((View.OnClickListener)thread);
		owner.progressDialog.show();
		// Reset after show, so each new dialog starts at 0.
		owner.progressDialog.setProgress(0);
	}
}
