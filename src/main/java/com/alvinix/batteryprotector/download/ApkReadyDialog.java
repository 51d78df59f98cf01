/*
 * Runs on the updater's handler to offer installing a downloaded APK. It builds a yes/no dialog
 * whose two buttons each get an InstallClickListener for the same file, keeps the dialog in the
 * owning ApkUpdater's installDialog, and shows it.
 */
package com.alvinix.batteryprotector.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvinix.batterysaver.R;

import java.io.File;

final class ApkReadyDialog implements Runnable
{
    private final File apkFile;
    final ApkUpdater owner;

    ApkReadyDialog(ApkUpdater owner, File apkFile) {
        this.owner = owner;
        this.apkFile = apkFile;
    }

    public final void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(owner.context).setTitle(R.string.update_tips_title).
            setMessage(R.string.update_apk_downloaded).
            setPositiveButton(R.string.common_yes, new InstallClickListener(owner, DialogInterface.BUTTON_POSITIVE, owner.installDialog, this.apkFile)).
            setNegativeButton(R.string.common_no, new InstallClickListener(owner, DialogInterface.BUTTON_NEGATIVE, owner.installDialog, this.apkFile));
        // Stored on the owner so the dialog stays reachable after this task returns.
        owner.installDialog = b.create();
        owner.installDialog.show();
    }
}
