/*
 * Full-screen, title-less what's-new screen. It clears the stored new-feature time in SettingStore
 * and moves a ScrollLayout to screen index 1. It then binds a PageControlView to that layout and
 * hands the OK button to a listener built with this activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvinix.batteryprotector.ui.view.PageControlView;
import com.alvinix.batteryprotector.ui.view.ScrollLayout;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

public class WhatsNewScrollActivity extends Activity{

	com.alvinix.SettingStore settings;
	private View.OnClickListener okListener = new WhatsNewClickListener(this);
	private ScrollLayout scrollLayout;
	private PageControlView pageControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title request must come before setContentView, which the platform enforces by
		// throwing.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_whatsnew_scroll);
		settings = com.alvinix.SettingStore.getInstance();
		settings.clearNewFunctionTime();

		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		// snapToScreen runs before bindScrollLayout, so the page control is bound while the layout
		// is already on screen 1.
		scrollLayout.snapToScreen(1);
		scrollLayout.setOnFocusChangeListener(new FocusLogListener(this));
		Log.v("=sl.getCurScreen()=", scrollLayout.getCurrentScreen()+ "=");
		pageControl.bindScrollLayout(scrollLayout);
		ButtonView okButton = (ButtonView) this.findViewById(R.id.btnOK);
		okButton.setOnClickListener(okListener);
	}

}
