/*
 * Creates the updater's reusable empty short toast on the handler's thread; UpToDateToastTask
 * later sets its text and shows it.
 */
package com.alvinix.batteryprotector.download;

import android.widget.Toast;

final class CreateToastTask implements Runnable {

	final BaseUpdater owner;
	CreateToastTask(BaseUpdater owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {				
		owner.toast = Toast.makeText(owner.context, "", Toast.LENGTH_SHORT);
	}
}
