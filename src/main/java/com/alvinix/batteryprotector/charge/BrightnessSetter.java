/*
 * Runnable that sets one activity window's brightness from a 0 to 255 value; the context must be
 * an Activity, or run throws a ClassCastException.
 */
package com.alvinix.batteryprotector.charge;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

final class BrightnessSetter implements Runnable {

	private final int brightness;

	private final Context context;

	BrightnessSetter(Context aContext, int aBrightness) {
		this.context = aContext;
		this.brightness = aBrightness;
	}

	@Override
	public final void run() {
		final Context ctx = this.context;
		final Window window = ((Activity) ctx).getWindow();
		final WindowManager.LayoutParams layoutParams = window.getAttributes();
		// scale 0..255 to 0..1
		layoutParams.screenBrightness = Float.valueOf(this.brightness)
				* 0.003921569F;
		// For example, 128 becomes about 0.502 and 255 about 1.0; the change applies only once the
		// attributes are set back on the window.
		window.setAttributes(layoutParams);
	}
}
