/*
 * Handler task that shows a one-button timeout notice unless suppressDialogs is set. The dialog is
 * not kept in a field, so only its OK button closes it.
 */
package com.alvinix.batteryprotector.download;

import android.app.AlertDialog;

import com.alvinix.batterysaver.R;

final class TimeoutDialogTask implements Runnable {

	final BaseUpdater owner;

	TimeoutDialogTask(BaseUpdater owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
			if(!BaseUpdater.suppressDialogs) {
				new AlertDialog.Builder(owner.context).
					setTitle(R.string.update_checking).
					setMessage(R.string.update_time_out).
					setPositiveButton(R.string.common_ok, new DismissClickListener(owner)).
					create().
					show();
			}
	}
}
