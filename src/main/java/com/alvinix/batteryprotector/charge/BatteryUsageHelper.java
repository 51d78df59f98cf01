/*
 * Turns one BatteryUsageStats snapshot into display rows. refresh fetches the stats and builds one
 * app row per uid through createAppItem and setApp. It builds one hardware row per listed
 * component from what the device drew beyond the apps. setPercents then sorts both lists and
 * divides each row by the consumed power. The getters only return what the last refresh stored, so
 * refresh must run first; before it the lists are empty and both powers are 0.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AggregateBatteryConsumer;
import android.os.BatteryConsumer;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;
import android.os.Process;
import android.os.UidBatteryConsumer;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Reads the phone's battery usage statistics and ranks them in two lists of BatteryItem: the
 * software rows (one per app uid) and the hardware rows (the power of each component that no app
 * was charged for). Percents are of the total consumed power; both lists are sorted by power, the
 * largest first.
 */
public final class BatteryUsageHelper {

	/** Hardware categories, each with the power component it stands for. */
	private static final int[][] COMPONENTS = {
			{ BatteryItem.CATEGORY_SCREEN, BatteryConsumer.POWER_COMPONENT_SCREEN },
			{ BatteryItem.CATEGORY_RADIO, BatteryConsumer.POWER_COMPONENT_MOBILE_RADIO },
			{ BatteryItem.CATEGORY_WIFI, BatteryConsumer.POWER_COMPONENT_WIFI },
			{ BatteryItem.CATEGORY_PHONE, BatteryConsumer.POWER_COMPONENT_PHONE },
			{ BatteryItem.CATEGORY_BLUETOOTH, BatteryConsumer.POWER_COMPONENT_BLUETOOTH },
			{ BatteryItem.CATEGORY_GPS, BatteryConsumer.POWER_COMPONENT_GNSS },
			{ BatteryItem.CATEGORY_SENSOR, BatteryConsumer.POWER_COMPONENT_SENSORS },
			{ BatteryItem.CATEGORY_IDLE, BatteryConsumer.POWER_COMPONENT_IDLE } };

	/**
	 * Compares b before a, so Collections.sort puts the largest power first.
	 */
	private static final Comparator POWER_ORDER = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			return Double.compare(((BatteryItem) b).getPower(), ((BatteryItem) a).getPower());
		}
	};

	private final Context context;
	private final PackageManager packageManager;

	/**
	 * refresh replaces both lists instead of clearing them, so a list a caller got earlier keeps
	 * its old rows.
	 */
	private ArrayList softwareItems = new ArrayList();
	private ArrayList hardwareItems = new ArrayList();
	private double usedPower;
	private double totalPower;

	public BatteryUsageHelper(Context aContext) {
		context = aContext;
		packageManager = aContext.getPackageManager();
	}

	/** Reads the statistics again into new lists. */
	public void refresh() {
		BatteryStatsManager manager = (BatteryStatsManager) context
				.getSystemService(Context.BATTERY_STATS_SERVICE);
		BatteryUsageStats stats = manager.getBatteryUsageStats();
		usedPower = stats.getConsumedPower();
		totalPower = stats.getBatteryCapacity();

		softwareItems = new ArrayList();
		Iterator it = stats.getUidBatteryConsumers().iterator();
		while (it.hasNext()) {
			UidBatteryConsumer consumer = (UidBatteryConsumer) it.next();
			// Uids that drew nothing get no row.
			if (consumer.getConsumedPower() > 0) {
				softwareItems.add(createAppItem(consumer));
			}
		}

		hardwareItems = new ArrayList();
		AggregateBatteryConsumer device = stats
				.getAggregateBatteryConsumer(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE);
		AggregateBatteryConsumer apps = stats
				.getAggregateBatteryConsumer(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_ALL_APPS);
		for (int i = 0; i < COMPONENTS.length; i++) {
			// what the apps were charged for is already in their rows
			double power = device.getConsumedPower(COMPONENTS[i][1])
					- apps.getConsumedPower(COMPONENTS[i][1]);
			// Example: 300 mAh of screen on the device with 120 mAh of it charged to apps leaves a
			// 180 mAh screen row; a component charged wholly to apps gets no row.
			if (power > 0) {
				BatteryItem item = new BatteryItem(context);
				item.setCategory(COMPONENTS[i][0]);
				item.setPower(power);
				hardwareItems.add(item);
			}
		}

		// Percents need usedPower, which was set at the top, so this order works; both lists are
		// divided by the same total, not each by its own sum.
		setPercents(softwareItems);
		setPercents(hardwareItems);
	}

	/**
	 * The name is the package with the highest drain, else the uid's first package; the category
	 * then decides whether that name is looked up as an app.
	 */
	private BatteryItem createAppItem(UidBatteryConsumer consumer) {
		int uid = consumer.getUid();
		int appId = UserHandle.getAppId(uid);
		String[] packages = packageManager.getPackagesForUid(uid);
		String name = consumer.getPackageWithHighestDrain();
		if (name == null && packages != null && packages.length > 0) {
			name = packages[0];
		}

		BatteryItem item = new BatteryItem(context);
		item.setItemId(uid);
		// Root and system uids keep the raw name, which may be null, and get no label or icon
		// here.
		if (appId == Process.ROOT_UID || appId == Process.SYSTEM_UID) {
			item.setCategory(BatteryItem.CATEGORY_OS);
			item.setName(name);
		} else if (appId == Process.MEDIA_UID) {
			item.setCategory(BatteryItem.CATEGORY_MEDIA);
			item.setName(name);
		} else if (name == null) {
			// a uid the phone names no package for
			item.setCategory(BatteryItem.CATEGORY_CELL);
		} else {
			item.setCategory(0);
			setApp(item, name);
		}
		item.setPower(consumer.getConsumedPower());
		// Times are kept in whole seconds; integer division drops the rest, so 2999 ms becomes 2
		// s.
		item.setUsageTime((int) (consumer
				.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_CPU) / 1000));
		item.setForegroundTime((int) (consumer
				.getTimeInStateMs(UidBatteryConsumer.STATE_FOREGROUND) / 1000));
		// The background time is the wakelock duration.
		item.setBackgroundTime((int) (consumer
				.getUsageDurationMillis(BatteryConsumer.POWER_COMPONENT_WAKELOCK) / 1000));

		// the packages of a shared uid
		if (packages != null && packages.length > 1) {
			// Every package of the uid becomes a child, including the one named on the parent.
			ArrayList children = new ArrayList();
			for (int i = 0; i < packages.length; i++) {
				BatteryItem child = new BatteryItem(context);
				setApp(child, packages[i]);
				children.add(child);
			}
			item.setChildren(children);
		}
		return item;
	}

	private void setApp(BatteryItem item, String packageName) {
		item.setName(packageName);
		// A package the phone does not know falls back to its own name as label and the default
		// activity icon.
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			item.setLabel(info.loadLabel(packageManager).toString());
			item.setIcon(info.loadIcon(packageManager));
		} catch (PackageManager.NameNotFoundException e) {
			item.setLabel(packageName);
			item.setIcon(packageManager.getDefaultActivityIcon());
		}
	}

	/** Sorts the items by power and sets each one's percent of the total, to one decimal. */
	private void setPercents(ArrayList items) {
		Collections.sort(items, POWER_ORDER);
		for (int i = 0; i < items.size(); i++) {
			BatteryItem item = (BatteryItem) items.get(i);
			// Example: 37 mAh of 250 mAh used gives round(148.0) = 148, then 14.8.
			item.setPercent(Math.round(item.getPower() * 1000 / usedPower) / 10.0f);
		}
	}

	public ArrayList getSoftwareItems() {
		return softwareItems;
	}

	public ArrayList getHardwareItems() {
		return hardwareItems;
	}

	/** Power consumed since the statistics began, in mAh. */
	public double getUsedPower() {
		return usedPower;
	}

	/** The battery's capacity, in mAh. */
	public double getTotalPower() {
		return totalPower;
	}
}
