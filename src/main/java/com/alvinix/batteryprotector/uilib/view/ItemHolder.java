/*
 * Holds the views of one dialog choice row and, for checkbox rows, whether the row is currently
 * checked, so click listeners can update a row found by index.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemHolder
{
	public LinearLayout	contentView;
	public TextView		text;
	public ImageView	icon;
	public View			divider;
	public boolean		checked;
}
