/*
 * Starts each file download on its own DownloadTask thread. For interactive downloads, it owns the
 * single progress dialog, which is shown through the handler. The posted tasks read the
 * progressDialog, activity and handler fields.
 */
package com.alvinix.batteryprotector.download;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alvinix.batteryprotector.uilib.view.ProgressBarDialog;

public final class Downloader {		
	protected ProgressBarDialog progressDialog;
	protected Activity activity;
	protected Handler handler;
	protected static volatile boolean downloading = false;
	public Downloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Cancels the progress dialog on the handler's thread.
	 */
	void cancelProgressDialog() {
		handler.post(new CancelDownloadTask(this));
	}
	
	public final void downloadFile(BaseUpdater updater, String downloadUrl, String fileName, int titleId, boolean interactive) {
		Log.i("ComodoDownloader", "downloadTheFile from " + downloadUrl + " to " + updater.getFilesDirPath() +fileName);
		// The thread is given the current dialog here and the final one through setProgressDialog
		// below.
		Thread downloadThread = new DownloadTask(this, downloadUrl, updater, fileName, interactive, progressDialog);
		
		if(interactive) {
            // Keeps one progress dialog at a time: a showing one is dismissed before the new one
            // replaces it.
            if (progressDialog!= null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            
            progressDialog = new ProgressBarDialog(activity);
			// Showing is posted, so the thread may start before the dialog appears.
			handler.post(new ShowProgressTask(this, titleId, downloadThread));
		}
		((DownloadTask)downloadThread).setProgressDialog(progressDialog);
		downloadThread.start();
	}
}
