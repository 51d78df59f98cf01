/*
 * Handler task that replaces any showing update dialog with a yes/no new-version prompt. Yes
 * starts the APK download through DownloadClickListener, and no just dismisses. Nothing appears
 * while suppressDialogs is set.
 */
package com.alvinix.batteryprotector.download;

import android.app.AlertDialog;

import com.alvinix.batterysaver.R;

final class NewVersionDialogTask implements Runnable {

	private final int messageResId;
	final BaseUpdater owner;
	NewVersionDialogTask(BaseUpdater owner) {
		this.owner = owner;
		messageResId = R.string.update_new_version_available;
	}
	@Override
	public final void run() {
		if(!BaseUpdater.suppressDialogs) {
			// Dismissing the old one keeps a single update dialog on screen.
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			
			owner.dialog = new AlertDialog.Builder(owner.context).
				setTitle(R.string.update_dialog_title).
				setMessage(messageResId).
				setPositiveButton(R.string.common_yes, 
				  	   new DownloadClickListener(this)).
				setNegativeButton(R.string.common_no,   
					   new DismissClickListener(owner)).
				create();
			owner.dialog.show();
		}
	}
}
