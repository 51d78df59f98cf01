/*
 * Expandable list that removes the default group indicator in every constructor, so group rows
 * show no built-in expand arrow unless their own layout draws one.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PimExpandableListView extends ExpandableListView 
{
	public PimExpandableListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		setGroupIndicator(null);
	}

	public PimExpandableListView(Context context) 
	{
		super(context);
		
		setGroupIndicator(null);
	}

	public PimExpandableListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		setGroupIndicator(null);
	}
}
