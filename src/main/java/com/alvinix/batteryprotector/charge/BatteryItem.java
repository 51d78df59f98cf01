/*
 * Models one entry of a battery usage breakdown: its name, label, share percent, power, usage,
 * foreground and background times, icon and optional child entries. Setting the category is what
 * fills in the label and icon, by looking up localized strings and drawables through the stored
 * context, so the context must be usable when setCategory runs. Every other setter only stores its
 * value. A later setLabel or setIcon call overrides what setCategory chose.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alvinix.batterysaver.R;

import java.util.ArrayList;

public final class BatteryItem {

	/**
	 * These are the category codes for setCategory. Any unlisted code, such as 9, gets the generic
	 * other label and icon, while 0 leaves both unchanged.
	 */
	public static final int CATEGORY_IDLE = 1;
	public static final int CATEGORY_SCREEN = 2;
	public static final int CATEGORY_RADIO = 3;
	public static final int CATEGORY_WIFI = 4;
	public static final int CATEGORY_PHONE = 5;
	public static final int CATEGORY_BLUETOOTH = 6;
	public static final int CATEGORY_GPS = 7;
	public static final int CATEGORY_SENSOR = 8;
	public static final int CATEGORY_APPS = 10;
	public static final int CATEGORY_OS = 11;
	public static final int CATEGORY_CELL = 12;
	public static final int CATEGORY_MEDIA = 13;
	
	
	/**
	 * Read only by setCategory, to resolve label strings and icon drawables.
	 */
	private Context context;

	private int itemId;

	private String name;

	private String label;

	private float percent;

	private double power;

	private int category;

	private Drawable icon;

	private int usageTime;

	private int foregroundTime;

	private int backgroundTime;

	/**
	 * Null until setChildren is called; getChildren hands back the same list object that was
	 * stored.
	 */
	private ArrayList children;

	/**
	 * All fields start at their defaults: null strings, zero numbers and category 0. Label and
	 * icon stay null until setCategory gets a nonzero code or their own setters run.
	 */
	public BatteryItem(Context aContext) {
		this.context = aContext;
	}

	public final void setItemId(int aItemId) {
		this.itemId = aItemId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param aName
	 *            the name to set
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @param aLabel
	 *            the label to set
	 */
	public void setLabel(String aLabel) {
		// Replaces any label chosen by setCategory; a later setCategory call with a nonzero code
		// overwrites it again.
		this.label = aLabel;
	}

	/**
	 * @return the percent
	 */
	public float getPercent() {
		return this.percent;
	}

	/**
	 * @param aPercent
	 *            the percent to set
	 */
	public void setPercent(float aPercent) {
		this.percent = aPercent;
	}

	/**
	 * @return the power
	 */
	public double getPower() {
		return this.power;
	}

	/**
	 * @param aPower
	 *            the power to set
	 */
	public void setPower(double aPower) {
		this.power = aPower;
	}

	/**
	 * @return the category
	 */
	public int getCategory() {
		// Returns the last code passed to setCategory, or 0 if it was never called.
		return this.category;
	}

	/**
	 * @param aCategory
	 *            the category to set
	 */
	public void setCategory(int aCategory) {
		// The code is stored first, then label and icon are overwritten to match it, replacing any
		// values set earlier.
		this.category = aCategory;
		switch (aCategory) {
		// Apps and cell use the same generic other label and icon as the default branch, so they
		// look identical to an unknown code.
		case CATEGORY_APPS:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_other);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_other);
			break;
		case CATEGORY_BLUETOOTH:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_bluetooth);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_bluetooth);
			break;
		case CATEGORY_CELL:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_other);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_other);
			break;
		case CATEGORY_GPS:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_gps);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_gps);
			break;
		case CATEGORY_IDLE:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_idle);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_idle);
			break;
		case CATEGORY_MEDIA:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_media);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_media);
			break;
		case CATEGORY_OS:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_os);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_os);
			break;
		case CATEGORY_PHONE:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_phone);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_phone);
			break;
		case CATEGORY_RADIO:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_radio);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_radio);
			break;
		case CATEGORY_SCREEN:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_screen);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_screen);
			break;
		case CATEGORY_SENSOR:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_sensor);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_sensor);
			break;
		case CATEGORY_WIFI:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_wifi);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_wifi);
			break;
		// Code 0 only records the category and keeps whatever label and icon were already set.
		case 0:
			break;
		// Any other code, e.g. 9 or -1, falls back to the other label and icon.
		default:
			this.label = this.context
					.getString(R.string.battery_history_info_lable_other);
			this.icon = this.context.getResources().getDrawable(
					R.drawable.battery_history_info_icon_other);
		}
	}

	/**
	 * @return the icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * @param aIcon
	 *            the icon to set
	 */
	public void setIcon(Drawable aIcon) {
		// Replaces the icon chosen by setCategory; a later setCategory call with a nonzero code
		// overwrites it again.
		this.icon = aIcon;
	}

	/**
	 * @return the usageTime
	 */
	public int getUsageTime() {
		return this.usageTime;
	}

	/**
	 * @param aUsageTime
	 *            the usageTime to set
	 */
	public void setUsageTime(int aUsageTime) {
		this.usageTime = aUsageTime;
	}

	/**
	 * @return the foregroundTime
	 */
	public int getForegroundTime() {
		return this.foregroundTime;
	}

	/**
	 * @param aForegroundTime
	 *            the foregroundTime to set
	 */
	public void setForegroundTime(int aForegroundTime) {
		this.foregroundTime = aForegroundTime;
	}

	/**
	 * @return the backgroundTime
	 */
	public int getBackgroundTime() {
		return this.backgroundTime;
	}

	/**
	 * @param aBackgroundTime
	 *            the backgroundTime to set
	 */
	public void setBackgroundTime(int aBackgroundTime) {
		this.backgroundTime = aBackgroundTime;
	}

	/**
	 * @return the children
	 */
	public ArrayList getChildren() {
		return this.children;
	}

	/**
	 * @param aChildren
	 *            the children to set
	 */
	public void setChildren(ArrayList aChildren) {
		this.children = aChildren;
	}
}
