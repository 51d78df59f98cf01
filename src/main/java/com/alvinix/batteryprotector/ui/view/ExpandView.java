/*
 * Renders one expandable settings row: a title, a summary, an on/off check box and an optional
 * info line, above a collapsible area that holds the child views supplied by the bound
 * ExpandGroup. setItem binds a group and leaves the area collapsed. Expanding through setExpanded
 * asks an IntelligentActivity host to collapse the other rows. refresh saves the check box state
 * through saveSwitch, which writes the "intelligent_settings" preferences and runs side effects
 * for the auto-save and auto-task keys, then shows the area only while the box is on. The sibling
 * Expand views write back through setSummary and setInfo, which also keep the bound group's fields
 * in step.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.ui.activity.IntelligentActivity;
import com.alvinix.batteryprotector.uilib.view.CheckBoxView;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;

public class ExpandView extends LinearLayout {
	Context context;
	/* UI Components cached */
	private LinearLayout itemView,bottomLine;
	private TextView titleView,summaryView;
	CheckBoxView checkBox;

	private LinearLayout expandContainer,infoRoot;
	LinearLayout expandRootView;
	private TextView infoView;

	/**
	 * The bound group is null until setItem runs; setSummary, setInfo and refresh skip their item
	 * updates while it is null.
	 */
	public ExpandGroup item;

	private OnClickListener itemClickListener = new ExpandToggleListener(this);
	private OnClickListener checkClickListener = new ExpandItemClickListener(this);

	public ExpandView(Context context) {
		super(context);
		this.context = context;

		initViews();
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews();
	}

	/**
	 * Must run from each constructor before any other method, since every later call uses the
	 * views looked up here. The expandable area and the info line start hidden, and the bottom
	 * divider starts visible.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_item_expand_view, this);

		itemView = (LinearLayout) findViewById(R.id.item);
		itemView.setOnClickListener(itemClickListener);
		titleView = (TextView) findViewById(R.id.title);
		summaryView = (TextView) findViewById(R.id.summary);

		checkBox = (CheckBoxView) findViewById(R.id.check_box);
		checkBox.setOnClickListener(checkClickListener);

		bottomLine = (LinearLayout) findViewById(R.id.bottom_line);
		bottomLine.setVisibility(View.VISIBLE);

		expandRootView = (LinearLayout) findViewById(R.id.expand_view_root);
		expandRootView.setVisibility(View.GONE);

		expandContainer = (LinearLayout) findViewById(R.id.expand_view);
		infoView = (TextView) findViewById(R.id.info);
		infoRoot = (LinearLayout) findViewById(R.id.info_root);
		infoRoot.setVisibility(View.GONE);
	}

	public final ExpandGroup getItem() {
		return item;
	}

	public final void setItem(ExpandGroup item) {
		this.item = item;

		if (null != item) {
			String title = item.title;
			// The switch state is read from the manager keyed by the group title. The same title
			// is stored as the check box tag, so setExpanded can name this row to the host
			// activity.
			boolean isOpen = (Boolean) IntelligentModeManager.getInstance(
					context).getSettingValue(title);

			titleView.setText(item.subtitle);
			summaryView.setText(item.value);
			checkBox.setChecked(isOpen);
			checkBox.setTag(item.title);

			// expand
			if (item.items != null) {
				// Cleared first so that binding again replaces the previous children instead of
				// appending to them.
				expandContainer.removeAllViewsInLayout();

				// create items
				for (View view : (ArrayList<View>) item.items) {
					expandContainer.addView(view);
				}

				// inititally collapse
				setExpanded(false);
			}

			// A null or empty tag hides the info line, so rebinding clears stale info.
			if (null != item.tag && item.tag.length() > 0) {
				infoView.setText(item.tag);
				infoRoot.setVisibility(View.VISIBLE);
			} else {
				infoRoot.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Static bridge that lets other classes in this package reach the private setExpanded.
	 */
	static void setExpanded(ExpandView view, boolean expand) {
		view.setExpanded(expand);
	}

	private void setExpanded(boolean expand) {
		// Expanding hides the bottom divider and collapsing restores it, so exactly one of the two
		// is visible.
		if (expand) {
			expandRootView.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.GONE);

			// Only a row whose check box carries a tag, inside an IntelligentActivity, triggers
			// collapseOthers; anywhere else, expanding affects this row alone.
			if (context instanceof IntelligentActivity) {
				String tag = (String) checkBox.getTag();
				if (null != tag) {
					((IntelligentActivity) context).collapseOthers(tag);
				}
			}
		} else {
			expandRootView.setVisibility(View.GONE);
			bottomLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same visibility change as setExpanded(false), but public. It never makes the collapseOthers
	 * call that the expanding path makes.
	 */
	public final void collapse() {
		expandRootView.setVisibility(View.GONE);
		bottomLine.setVisibility(View.VISIBLE);
	}

	final void saveSwitch(String key, boolean checked) {
		// Mode 0 equals Context.MODE_PRIVATE, the same file the sibling views open. commit writes
		// synchronously, so the value is stored before the side effects below run.
		SharedPreferences sharedPref = context.getSharedPreferences(
				"intelligent_settings", 0);
		sharedPref.edit().putBoolean(key, checked).commit();

		// logic by different key
		if ("key_intelligent_auto_save".equals(key)) {
			if (checked) {
				// store tmp value to real value
				Object level = IntelligentModeManager.getInstance(context)
						.getSettingValue(
								"key_intelligent_auto_save_level");
				IntelligentModeManager.getInstance(context).putSettingValue(
						"key_intelligent_auto_save_level", level);

				Object mode = IntelligentModeManager.getInstance(context)
						.getSettingValue(
								"key_intelligent_auto_save_mode");
				IntelligentModeManager.getInstance(context).putSettingValue(
						"key_intelligent_auto_save_mode", mode);

				// clear the changed flag

				if (sharedPref.getBoolean(
						"key_intelligent_auto_save_changed", false)) {
					sharedPref
							.edit()
							.remove("key_intelligent_auto_save_changed")
							.commit();
				}

				// clear flag before open
				sharedPref
						.edit()
						.remove("key_intelligent_auto_save_mode_change_flag")
						.commit();
				// Sent only after both flags have been removed with commit, so any reader of the
				// preferences already sees them gone.
				Intent intent = new Intent(
						"com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
				context.sendBroadcast(intent);
			}
		} else if ("key_intelligent_auto_task".equals(key)) {
			// Runs whether the switch is turned on or off; only turning it on also clears the
			// change flag and updates the task mode.
			IntelligentModeManager.getInstance(context).scheduleAutoTask(0);

			if (checked) {
				// clear flag before open
				sharedPref
						.edit()
						.remove("key_intelligent_auto_task_mode_change_flag")
						.commit();

				IntelligentModeManager.getInstance(context).updateTaskMode();
			}
		}
	}

	public final void setSummary(String summary) {
		summaryView.setText(summary);
		if (null != item) {
			item.value = summary;
		}
	}

	public final void setInfo(String info) {
		infoView.setText(info);
		// Null or empty info leaves the info line's visibility as it was; only non-empty text
		// makes it visible.
		if (null != info && info.length() > 0) {
			infoRoot.setVisibility(View.VISIBLE);
		}
		if (null != item) {
			item.tag = info;
		}
	}

	public final void refresh() {
		if (null != item) {
			// When the auto-save switch is on and the changed flag is set, the method returns
			// before saving or touching the expanded state. In that case saveSwitch neither copies
			// the level and mode nor clears that flag.
			if ("key_intelligent_auto_save".equals(item.title)) {
				SharedPreferences sharedPref = context.getSharedPreferences(
						"intelligent_settings", 0);
				boolean stateOn = sharedPref.getBoolean(
						"key_intelligent_auto_save", false);
				boolean isChanged = sharedPref.getBoolean(
						"key_intelligent_auto_save_changed", false);

				// tmp value saved, ignore
				if (stateOn && isChanged) {
					return;
				}
			}

			saveSwitch(item.title, checkBox.isOn());
		}
		// Runs even with no bound item, so the expanded area always follows the check box.
		setExpanded(checkBox.isOn());
	}
}
