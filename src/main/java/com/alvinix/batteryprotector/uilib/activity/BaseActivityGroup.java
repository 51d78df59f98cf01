/*
 * Base activity that hides the window title; the request runs in onCreate, so subclasses that set
 * their layout after super.onCreate still make it before content is set, as the platform requires.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

public class BaseActivityGroup extends TrackedActivity {


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
