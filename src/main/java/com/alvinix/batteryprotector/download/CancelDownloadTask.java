/*
 * Handler task that cancels the Downloader's progress dialog, only while it is showing and its
 * activity is not finishing. An IllegalArgumentException from cancel is logged instead of thrown
 * on the handler thread.
 */
package com.alvinix.batteryprotector.download;

import android.util.Log;

final class CancelDownloadTask implements Runnable {

	final Downloader owner;
	CancelDownloadTask(Downloader downloader) {
		this.owner = downloader;
	}
	public final void run() {
		if(owner.progressDialog != null && owner.progressDialog.isShowing() 
				&& owner.activity!=null && !owner.activity.isFinishing()) {
			try {
				owner.progressDialog.cancel();
			} catch (IllegalArgumentException e) {
				Log.e("ComodoDownloader", e.getMessage());
			} 
		}
	}
}
