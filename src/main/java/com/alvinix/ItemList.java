/*
 * Holds a list of navigation items added through addItem, and offers static helpers that turn one
 * item into an inflated view and give linear layout parameters for placing such views.
 * createItemView picks a layout by item type, fills whichever icon, text and message views that
 * layout contains, then sets the view id and tags the view with the item. createLayoutParams sizes
 * a view to its content and stretches it to full height in a horizontal row.
 */
package com.alvinix;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
	protected List items = null;
	public ItemList()
	{
		items = new ArrayList();
	}
	
	public static View createItemView(Context context, NavItem item)
	{
		View view = null;
		LayoutInflater factory = LayoutInflater.from(context);
		switch(item.type)
		{
			case 0:
				view = factory.inflate(R.layout.item_icon, null);
				break;
			case 1:
				view = factory.inflate(R.layout.item_text, null);
				break;
			case 2:
				view = factory.inflate(R.layout.item_icon_text, null);
				break;
			case 3:
				view = factory.inflate(R.layout.item_icon_text_message, null);
				break;
			case 4:
				view = factory.inflate(R.layout.item_icon_text_batch, null);
				break;
			// Types outside 0 to 4 return null without inflating anything, so callers must check
			// the result.
			default:
				return view;
		}
		
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView text = (TextView) view.findViewById(R.id.item_text);
		TextView message = (TextView) view.findViewById(R.id.item_message);
		
		if(icon != null)
		{
			icon.setImageResource(item.iconRes);
		}
		
		if(text != null)
		{
			text.setText(item.text);
		}
		
		if(message != null)
		{
			// A message of 0 hides the message view; any other number is shown as its decimal
			// text, e.g. 3 shows "3".
			if(item.message == 0)
			{
				message.setVisibility(View.GONE);
			}
			else
			{
				message.setText(item.message + "");
			}
		}
		
		view.setId(item.id);
		// The item itself is stored as the tag, so it can be read back from the view with getTag.
		view.setTag(item);
		
		return view;
	}
	
	protected final void addItem(int id, int iconId, int tabIconActiveId, int textId, int messageId)
	{
		items.add(new NavItem(id, iconId, tabIconActiveId, textId, messageId));
	}
	
	public static ViewGroup.LayoutParams createLayoutParams(int orientation)
	{
		LinearLayout.LayoutParams param = null;
		if(orientation == LinearLayout.HORIZONTAL)
		{
			param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		else
		{
			param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// Both orientations center the view vertically and leave a 5-pixel gap on its right.
		param.gravity = Gravity.CENTER_VERTICAL;
		param.rightMargin = 5;
		return param;
	}
	
}
