/*
 * List-style preference row inflated from the list layout, binding only the base widgets. It holds
 * the entries, summaries, value ids, selected index and item listener that callers pass through
 * its setters. The arrays are kept by reference, not copied.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alvinix.batterysaver.R;

public final class ListPreferenceView extends PreferenceView 
{
	private String[] entries;
	
	private String[] summaries;
	private int[] valueIds;
	private int selectedIndex;
	public ItemListener itemListener;
	
	public ListPreferenceView(Context context, CharSequence label) 
	{
		super(context, label);
    }

	/**
	 * Replaces the base layout; PreferenceView's constructor calls this before bindViews.
	 */
	@Override
	public final View createView() 
	{
		return LayoutInflater.from(this.getContext()).inflate(R.layout.layout_preference_list, null, false);
	}

	@Override
	public final void bindViews(View root)
	{
		super.bindViews(root);
	}
	
	public final void setEntries(String[] entries) 
	{
		this.entries = entries;
	}
	
	public final void setSummaries(String[] summaries) 
	{
		this.summaries = summaries;
	}
	
	public final void setValueIds(int[] valueIds) 
	{
		this.valueIds = valueIds;
	}
	
	public final void setSelectedIndex(int selectedIndex) 
	{
		this.selectedIndex = selectedIndex;
	}
	
	public final void setItemListener(ItemListener listener) 
	{
		itemListener = listener;
	}
}
