/*
 * Drives an APK update once the version file or the APK itself has downloaded. For the version
 * file, it parses the remote app version and compares it with the installed versionCode. If the
 * remote version is newer, it offers to install an earlier download that matches it, or else asks
 * to download. Otherwise it reports the app as up to date. A downloaded APK is remembered in the
 * setting store and offered for install. When an AutoUpdater is attached (the non-interactive
 * constructor), its checking flag and check time are updated at each outcome.
 */
package com.alvinix.batteryprotector.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.service.ComodoPimApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public final class ApkUpdater extends BaseUpdater {
	protected Dialog installDialog;
	private SettingStore appStore;
	private AutoUpdater autoUpdater;

    /**
     * For interactive update
     *
     * @param activity the context of current activity
     */
    public ApkUpdater(final Activity activity, String downloadUrl, Handler handler) {
        super(activity, handler, true);
        this.downloadUrl = downloadUrl;
        appStore = ComodoPimApplication.getComodoCore();
    }

    /**
     * For non-interactive update.
     *
     * @param context the context
     * @param updater the autoupdater
     */
    public ApkUpdater(AutoUpdater updater, final Activity context, String downloadUrl, Handler handler) {
        super(context, handler, false);
        this.autoUpdater = updater;
        this.downloadUrl = downloadUrl;
        appStore = ComodoPimApplication.getComodoCore();
    }

    @Override
	public final void showTimeoutDialog(){
		super.showTimeoutDialog();
		// Clearing the shared static flag lets AutoUpdater start a new check after this one timed
		// out; interactive updaters have no autoUpdater and leave the flag alone.
		if(autoUpdater != null){
				AutoUpdater.resetChecking();
		}
	}

    @Override
    protected final String getApkExtension() {
        return ".apk";
    }

    @Override
    protected final void onFileDownloaded(File downloadedFile) {
        // Two kinds of download end here: the file named versionFileName, and the APK.
        if (downloadedFile.getName().equals(versionFileName)) {
            Log.i("ApplicationUpdater", "BaseUpdater.checkVersionFile()");
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(downloadedFile);
                reader = new BufferedReader(new InputStreamReader(fis));

                String strLine = null;
                // Each line is key=value, e.g. app=42 gives idx 3, key app, value 42, so
                // remoteVersion becomes 42; other keys are ignored.
                while ((strLine = reader.readLine()) != null)   {
                    strLine = strLine.trim();
                    int idx = strLine.indexOf("=");
                    // A line with no '=' gives idx -1, so substring throws; the catch below logs
                    // it and the remaining lines are not read. A non-numeric app value ends
                    // parsing the same way.
                    String key = strLine.substring(0, idx);
                    String value = strLine.substring(idx + 1);


                    if (key.equals("app")) {
                        remoteVersion = Integer.parseInt(value);
                    }
                    Log.i("ApplicationUpdater", "apk version: " + remoteVersion);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

			PackageVersionInfo packageManager = new PackageVersionInfo();
			String packageName = context.getPackageName();
            // getVersionCode returns 0 when the installed package info can't be read.
            float appVersion =  packageManager.getVersionCode();

			
			Log.i("ApplicationUpdater", "remote app version: " + remoteVersion +
			" local app version: " + appVersion);

			// remoteVersion stays 0 when the file had no app line, so this falls to the up-to-date
			// branch.
			if (remoteVersion > appVersion) {
                if (autoUpdater != null) {
                    // postpone records the check time and clears AutoUpdater's checking flag
                    // before any dialog appears; both branches then verify the same way.
                    autoUpdater.postpone();
                    verifyApkVersion(packageManager);
                }	else {
                    verifyApkVersion(packageManager);
                }
			} else {
                // apk is up to date
                if (autoUpdater != null) {
                    autoUpdater.onUpToDate();
                }
                // The toast only appears for interactive updaters.
                showUpToDateToast();
                saveUpdateTime();
			}
		} else {
            // apk file downloaded.
            appStore.setApkName(downloadedFile.getAbsolutePath());
			saveUpdateTime();
			// The path stored just above lets a later check offer this same file again without
			// downloading it.
			showInstallDialog(downloadedFile);
		}
	}

    /**
     * Saves the current time in milliseconds under last_update_apk_time in the default shared
     * preferences; commit writes synchronously.
     */
    private void saveUpdateTime() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Date date = new Date();
        editor.putLong("last_update_apk_time", date.getTime());
        editor.commit();
    }

    private void showInstallDialog(final File apkFile) {
        // Posted so the dialog is built on the handler's thread rather than the caller's.
        handler.post(new ApkReadyDialog(this, apkFile));
    }

    /**
     * With a stored APK path whose archive versionCode equals remoteVersion, this offers that file
     * for install; with no path, or a mismatch, it asks to download. An unreadable archive gives
     * 0, which never matches, because remoteVersion here is above an installed code of at least 0.
     */
    private void verifyApkVersion(PackageVersionInfo packageManager) {
        String apkName = appStore.getApkName();
        if (null == apkName) {
            showNewVersionDialog();
        } else {
            float pkgVersion = packageManager.getArchiveVersionCode(apkName);
            Log.i("ApplicationUpdater", "pkg: " + pkgVersion + "config version: " + remoteVersion);
            if (pkgVersion == remoteVersion) {
                showInstallDialog(new File(apkName));
            } else {
                showNewVersionDialog();
            }
        }
    }

}
