/*
 * Handler task that puts the is-latest text into the updater's shared toast and shows it. It
 * relies on CreateToastTask having set owner.toast earlier on the same handler.
 */
package com.alvinix.batteryprotector.download;

import com.alvinix.batterysaver.R;

final class UpToDateToastTask implements Runnable {

	final BaseUpdater owner;
	private final int messageResId = R.string.update_is_latest;

	UpToDateToastTask(BaseUpdater owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.toast.setText(messageResId);
		owner.toast.show();
	}
}
