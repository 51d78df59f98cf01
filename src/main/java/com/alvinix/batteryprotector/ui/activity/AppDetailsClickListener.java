/*
 * On each click, builds a settings intent for one package and starts it from the given activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the phone's application-details settings for the package.
 */
final class AppDetailsClickListener implements View.OnClickListener {

	final AppInfoActivity activity;
	final String packageName;

	AppDetailsClickListener(AppInfoActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public final void onClick(View v) {
		// Uri.fromParts gives the package:name form, which the details screen uses to pick the
		// app.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		activity.startActivity(intent);
	}
}
