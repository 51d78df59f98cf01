/*
 * Full-screen, title-less disclaimer screen. A clickable span is laid over the license link text
 * inside the tip so that it leads to EulaActivity. The accept and cancel buttons go to separate
 * listener objects, each built with this activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvinix.batteryprotector.ui.view.LinkSpan;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

public class DisclaimerActivity extends Activity {
	private View.OnClickListener acceptListener = new DisclaimerAcceptListener(this);
	private View.OnClickListener cancelListener = new DisclaimerCancelListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //Full screen
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, since the platform throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//delete title
		setContentView(R.layout.layout_disclaimer);

    	// add span to string in order to make the license link clickable
    	String signUlaTip = getString(R.string.ula_tips);
    	String ulaTitle = getString(R.string.ula_link);
    	// The tip string must contain the link text; otherwise linkStart is -1 and setSpan throws.
    	int linkStart = signUlaTip.indexOf(ulaTitle);
    	//add span for text
    	SpannableString tipSpan = new SpannableString(signUlaTip);
    	Intent eulaIntent = new Intent(DisclaimerActivity.this, EulaActivity.class);
    	// The span starts at linkStart and runs for ulaTitle.length() characters, so only the link
    	// text inside the tip reacts, not the surrounding sentence.
    	tipSpan.setSpan(new LinkSpan(this, eulaIntent), linkStart, linkStart + ulaTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	TextView tips = (TextView) findViewById(R.id.ula_tips_back);
    	tips.setText(tipSpan);
    	// Without LinkMovementMethod the TextView does not route taps to the span, so the link
    	// would not respond.
    	tips.setMovementMethod(LinkMovementMethod.getInstance());
		
		ButtonView acceptButton = (ButtonView)this.findViewById(R.id.btnAccept);
		acceptButton.setOnClickListener(acceptListener);
		ButtonView cancelButton = (ButtonView)this.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelListener);
		
	}
}
