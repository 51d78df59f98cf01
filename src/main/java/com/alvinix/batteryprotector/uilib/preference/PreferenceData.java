/*
 * Mutable record describing one preference row: title, hint, summary, description, type, style,
 * icon, list entries and values, selected index, click listener and flags. show(),
 * makeUnclickable() and clearSelectable() each set one fixed value. setSelectable is the only
 * mutator that can make a row selectable again.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.view.View;

import com.alvinix.batteryprotector.model.BaseRecord;

public final class PreferenceData extends BaseRecord 
{
	private String title;
	private String hint;
	
	private String summary;
	
	private String description;
	
	private int type;
	private boolean selectable;
	/**
	 * Visibility values are View constants and both start as GONE. The primary one stays hidden
	 * until show(), the secondary one until setSecondaryVisibility.
	 */
	private int visibility = View.GONE;
	private int secondaryVisibility = View.GONE;
	private View.OnClickListener clickListener;
	/**
	 * Entries, values and value ids start null, so readers must handle a null array.
	 */
	private String[] entries = null;
	private String[] values = null;
	/**
	 * Rows start clickable and enabled; makeUnclickable() is the only mutator for clickable.
	 */
	private boolean clickable=true;
	private boolean enabled=true;
	private int iconResId;
	/**
	 * Index 0 selects the first entry by default.
	 */
	private int selectedIndex =0;
	private int[] valueIds = null;
	private int style;

	public final View.OnClickListener getClickListener(){
		
		return clickListener;
	}
	
	
	public final void clearSelectable() {
		selectable = false;
	}
	
	public final void show() {
		
		visibility = View.VISIBLE;
	}
	
	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getSummary() {
		return summary;
	}

	public final void setType(int type) {
		this.type = type;
	}
	
	public final int getSecondaryVisibility() {
		return secondaryVisibility;
	}

	public final void setSecondaryVisibility(int secondaryVisibility) {
		this.secondaryVisibility = secondaryVisibility;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void makeUnclickable() {
		clickable = false;
		
	}
	
	public final String getHint() {
    	return hint;
    }

	public final void setHint(String hint) {
    	this.hint = hint;
    }

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public final int getType() {
		return type;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getTitle() {
		return title;
	}

	public final boolean isClickable() {
		return clickable;
	}

	public final boolean isSelectable() {
		return selectable;
	}

	public final String[] getEntries() {
		return entries;
	}

	public final String[] getValues() {
		return values;
	}

	public final int[] getValueIds() {
		return valueIds;
	}

	public final int getIconResId() {
		return iconResId;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final int getStyle() {
		return style;
	}
}
