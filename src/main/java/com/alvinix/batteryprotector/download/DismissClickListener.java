/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the stored owner is
 * unused.
 */
package com.alvinix.batteryprotector.download;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

	final BaseUpdater owner;

	DismissClickListener(BaseUpdater owner) {
		this.owner = owner;
	}
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
