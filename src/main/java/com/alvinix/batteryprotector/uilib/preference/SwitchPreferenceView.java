/*
 * Preference row with the base layout and widgets, built from only a context and a label.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;

public final class SwitchPreferenceView extends PreferenceView 
{
	public SwitchPreferenceView(Context context, CharSequence label) 
	{
		super(context, label);
    }
}
