/*
 * Records the version code from PackageVersionInfo as the new version in the activity's settings,
 * then opens BatteryActivity and finishes the what's-new screen.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alvinix.batteryprotector.download.PackageVersionInfo;

final class WhatsNewClickListener implements View.OnClickListener {
    final WhatsNewScrollActivity activity;

    WhatsNewClickListener(final WhatsNewScrollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        PackageVersionInfo versionInfo = new PackageVersionInfo();
        this.activity.getPackageName();
        int versionCode = versionInfo.getVersionCode();
        this.activity.settings.setNewVersion(versionCode);
        Intent mainIntent = new Intent(this.activity, BatteryActivity.class);
        this.activity.startActivity(mainIntent);
        this.activity.finish();
    }
}
