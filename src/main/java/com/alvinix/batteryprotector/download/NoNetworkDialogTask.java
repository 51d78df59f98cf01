/*
 * Handler task that shows a one-button no-connection notice. It first dismisses an earlier one
 * kept in noConnectionDialog, so they never stack, and it is skipped while suppressDialogs is set.
 */
package com.alvinix.batteryprotector.download;

import android.app.AlertDialog;

import com.alvinix.batterysaver.R;

final class NoNetworkDialogTask implements Runnable {

	final BaseUpdater owner;
	NoNetworkDialogTask(BaseUpdater owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(!BaseUpdater.suppressDialogs) {
			if (owner.noConnectionDialog!= null && owner.noConnectionDialog.isShowing()) {
				owner.noConnectionDialog.dismiss();
			}
			owner.noConnectionDialog = new AlertDialog.Builder(owner.context).
				setTitle(R.string.update_checking).
				setMessage(R.string.update_no_connection).
				setPositiveButton(R.string.common_ok,  new DismissClickListener(owner)).
				create();
			owner.noConnectionDialog.show();
		}
	}
}
