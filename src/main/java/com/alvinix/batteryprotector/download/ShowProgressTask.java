package com.alvinix.batteryprotector.download;

import android.view.View;

final class ShowProgressTask implements Runnable
{

	final Downloader owner;
	private final int titleResId;
	private final Thread thread;

	ShowProgressTask(Downloader downloader, int i, Thread thread2){
		owner = downloader;
		this.titleResId = i;
		this.thread = thread2;
	}

	public final void run() {
		owner.progressDialog.setTitle(owner.activity.getResources().getString(titleResId));
		owner.progressDialog.setCancelAction((View.OnClickListener)thread);
		owner.progressDialog.setCancelListener((View.OnClickListener)thread);
		owner.progressDialog.show();
		owner.progressDialog.setProgress(0);
	}
}
