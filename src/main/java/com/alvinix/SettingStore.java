/*
 * Wraps the private "SettingInfo" preferences file behind a lazily created process-wide instance.
 * It exposes typed getters and setters for the APK name, the last update-check time, the
 * auto-update flag and the new-version marker, plus a first-run flag. Each setter writes through
 * one shared editor and commits synchronously, and getters read the same preferences, so a value
 * is visible as soon as its setter returns.
 */
package com.alvinix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvinix.batteryprotector.service.ComodoPimApplication;

public class SettingStore {
	private static SettingStore instance = null;

	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Creation runs under the class lock, so concurrent first calls build only one instance, using
	 * the application context.
	 */
	public static SettingStore getInstance() {
		synchronized (SettingStore.class) {
			if (instance == null)
				instance = new SettingStore(ComodoPimApplication.getContext());
			return instance;
		}
	}

	private SettingStore(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("SettingInfo",
				Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}

	public final String getApkName() {
		Log.i("PreferenceLookuper", "apk name:"
				+ prefs.getString("apk_name", null));
		return prefs.getString("apk_name", null);
	}

	public final long getLastCheckDate() {
		return this.prefs.getLong("comodo.update.last_check_date", 0L);
	}

	public final void setApkName(String apkName) {
		editor.putString("apk_name", apkName).commit();
	}

	public final void setLastCheckDate(long lastCheckDate) {
		editor.putLong("comodo.update.last_check_date", lastCheckDate)
				.commit();
	}

	public final void setAutoUpdate(boolean autoUpdate) {
		editor.putBoolean("com.alvinix.setting.auto_update", autoUpdate).commit();
	}

	/**
	 * Auto-update counts as on when it has never been set.
	 */
	public final boolean isAutoUpdate() {
		return prefs.getBoolean("com.alvinix.setting.auto_update", true);
	}


	/**
	 * Resets the new-function time to 0 and returns whether the commit succeeded.
	 */
	public final boolean clearNewFunctionTime() {
		return editor.putLong("home_newfunction_activetime", 0L).commit();
	}

	public final int getNewVersion() {
		return prefs.getInt("home_newversion_description", 0);
	}

	public final boolean setNewVersion(int version) {
		return editor.putInt("home_newversion_description", version).commit();
	}

	public final boolean isFirstRun() {
		return prefs.getBoolean("first_run_check", true);
	}
}
