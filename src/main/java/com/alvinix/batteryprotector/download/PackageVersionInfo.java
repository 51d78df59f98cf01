/*
 * Reads the versionCode of the installed package, and of an APK archive on disk, through the
 * application context's PackageManager. Each getter returns a default (0, or an empty string)
 * instead of throwing.
 */
package com.alvinix.batteryprotector.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alvinix.batteryprotector.service.ComodoPimApplication;

public final class PackageVersionInfo {
	private PackageManager packageManager = null;
	private Context context;
	public PackageVersionInfo() {
		context = ComodoPimApplication.getContext() ;
		packageManager = context.getPackageManager();
	}
	/**
	 * 0 when the lookup throws.
	 */
	public final int getVersionCode() {
		int versionCode =0;
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

	/**
	 * Parses the archive without installing it; gives 0 when the info is null or the call throws.
	 */
	public final int getArchiveVersionCode(String archiveFilePath){
		int versionCode =0;
		try {
			PackageInfo packageArchiveInfo = packageManager	.getPackageArchiveInfo(archiveFilePath, 0);
			if (packageArchiveInfo != null) {
				versionCode = packageArchiveInfo.versionCode;
			}
		} catch (Exception e) {
			Log.i("AppInfoManager", e.getMessage());
		}
		return versionCode;
	}


    /**
     * The empty string appears only when the lookup throws; a package with no versionName returns
     * null.
     */
    public final String getVersionName() {
    	String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) {
            		
            		
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
