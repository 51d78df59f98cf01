/*
 * A ViewFlipper with nothing added; with only the XML constructor, it is built by layout
 * inflation, not from code with just a context.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the base screen's title area (layout_base, item_flipper).
 */
public class ComodoViewFlipper extends ViewFlipper {

	public ComodoViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
