/*
 * Handles both buttons of the APK-ready dialog. Positive makes the file world-readable and opens
 * it with an ACTION_VIEW intent whose MIME type comes from the file's extension. Either button
 * then dismisses the clicked dialog.
 */
package com.alvinix.batteryprotector.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class InstallClickListener implements android.content.DialogInterface.OnClickListener
{

    private final File apkFile;
    /**
     * The button this listener was built for; onClick's which argument is not consulted.
     */
    private int buttonWhich;
    private Dialog dialog;
    final ApkUpdater owner;

    public InstallClickListener(ApkUpdater owner, int which, Dialog dialog, File apkFile){
        this.owner = owner;
        buttonWhich = which;
        this.dialog = dialog;
        this.apkFile = apkFile;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(buttonWhich == DialogInterface.BUTTON_POSITIVE) {
            try {
                // Mode 644 gives the owner read/write and everyone read, so another app handling
                // the intent can read the file.
                String[] cmd = {"chmod", "644", apkFile.getAbsolutePath()};
                Log.i("ApplicationUpdater", "command = " + String.join(" ", cmd));

                Process chmod = Runtime.getRuntime().exec(cmd);
                chmod.waitFor();
                chmod.destroy();
            } catch (IOException | InterruptedException e) {
                Log.i("ApplicationUpdater", "chmod fail!!!!");
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String fName = this.apkFile.getName();
            // Text after the last dot, lowercased: Saver.APK gives apk. A name with no dot yields
            // the whole name, which falls to the default type.
            String end = fName.substring(fName.lastIndexOf(".") + 1,
                    fName.length()).toLowerCase();
            String type = "";
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                    end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                 type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                 type = "video";
            } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                         end.equals("jpeg") || end.equals("bmp")) {
                type = "image";
            } else if(end.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "*";
            }
            if (!end.equals("apk")) {
                type +="/*";
            }
            Uri uri = Uri.fromFile(this.apkFile);
            intent.setDataAndType(uri, type);
            // Started through the owning updater's context, the activity given to ApkUpdater.
            owner.context.startActivity(intent);
        }
        // Dismisses the dialog passed to onClick, not the stored field.
        dialog.dismiss();
    }

}
