/*
 * Short-lived activity that shows HTML toast text from its intent. It finishes at once while the
 * keyguard is locked. If the application-wide pending flag is not set, it starts WelcomeActivity
 * as a launcher entry instead. Otherwise it clears the flag, renders the text with clickable links
 * and sets the window brightness from the system setting.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.charge.ReflectionUtil;
import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batterysaver.R;

public class ToastDialogActvity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ReflectionUtil.isKeyguardLocked(this)) {
			finish();
		} else {
			setContentView(R.layout.battery_toast_item);
			// Clearing the flag first means a later launch takes the WelcomeActivity branch unless
			// something sets the flag again.
			if(ComodoPimApplication.toastPending){
				ComodoPimApplication.toastPending = false; 
				Intent intent = getIntent();
				String text = intent.getStringExtra("toast_text");
				
				TextView textView =(TextView)findViewById(R.id.toast_text_str);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setText(Html.fromHtml(text));
				
				//设置亮度
				int brightness = SystemToggles.getScreenBrightness(this);
				// A reading of 0 or below leaves the window's brightness as it is.
				if(brightness > 0){
					try{
						Window window = getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
					    lp.screenBrightness = brightness * 0.003921569F;//255
					    window.setAttributes(lp);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				Intent intent = new Intent(this, WelcomeActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Handler handler = new Handler();
		// Every focus change, gained or lost, posts another FinishActivityRunnable 2000 ms later;
		// earlier posts are not removed.
		handler.postDelayed(new FinishActivityRunnable(this), 2000);
	}

}
