/*
 * Preference row using the base layout unchanged, built from a context and a label.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;

public final class TextPreferenceView extends PreferenceView 
{
	public TextPreferenceView(Context context, CharSequence label) 
	{
		super(context, label);
    }
}
