/*
 * Layout that stops press and selection state from reaching its children. interactive is set false
 * in the constructor, and both dispatch methods forward only when it is true.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutView extends LinearLayout {

	private boolean interactive;

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		interactive = false;
	}

	@Override
    protected void dispatchSetPressed(boolean pressed) 
    {
		if (interactive) {
			super.dispatchSetPressed(pressed);
		}
    }

    @Override
    public void dispatchSetSelected(boolean selected) 
    {
    	if (interactive) {
    		super.dispatchSetSelected(selected);
    	}
    }
}
