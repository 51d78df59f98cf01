/*
 * Plain LinearLayout base shared by the preference views, passing both the code-only and the
 * XML-inflation constructors straight through.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BasePreferenceView extends LinearLayout
{
    public BasePreferenceView(Context context)
    {
        super(context);
    }

    public BasePreferenceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
