/*
 * Yes-button handler of the new-version dialog. It derives a local file name from the APK URL once
 * per updater, starts an interactive download with the downloading title, and closes the dialog.
 */
package com.alvinix.batteryprotector.download;

import android.content.DialogInterface;

import com.alvinix.batterysaver.R;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

	final NewVersionDialogTask owner;
	DownloadClickListener(NewVersionDialogTask downloadDialog) {
		this.owner = downloadDialog;
	}
	public final void onClick(DialogInterface dialog, int which) {
		if(owner.owner.tempFileName == null) {
			// The last path segment without its extension; a segment with no dot is taken whole.
			String url = owner.owner.downloadUrl;
			// E.g. a/b/Saver.apk: start 4, dot 9, giving Saver, then Saver.apk, and tmp_Saver.apk
			// below.
			int start = url.lastIndexOf("/") + 1;
			int dot = url.lastIndexOf(".");
			owner.owner.tempFileName = url.substring(start, dot < start ? url.length() : dot) + owner.owner.getApkExtension();
		}
		String fileName = "tmp_" + owner.owner.tempFileName;
		owner.owner.downloader.downloadFile(owner.owner,owner.owner.downloadUrl, fileName, R.string.update_downloading, true);
		dialog.dismiss();
	}
}
