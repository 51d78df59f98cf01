/*
 * Manages the battery save-mode screen. Modes come from SaveModeStore, the seven built-in profiles
 * are stored whenever too few exist, and each mode becomes an item with a checked state that
 * follows SaveMode.getCurrent(), with a fixed add item at the end. The delete, change, info and
 * confirm dialogs all go into the one dialog field, and the listener classes receive this view so
 * they can reach dialog, currentItem, newItem and hostActivity. The broadcast receiver is
 * registered in createView and unregistered in onPause.
 */
package com.alvinix.batteryprotector.ui.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.views.SimpleListView;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.OptimizeViewFactory;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the battery save modes: the first three under the common-mode title,
 * the rest under the usual-mode title.
 */
public final class SaveModeView extends SimpleListView {

	/**
	 * position of the last added mode item; the usual-mode title goes
	 * before the fourth one
	 */
	public static int modeIndex;
	/**
	 * Container that loadModes empties and refills with titles, mode items and the add item.
	 */
	private LinearLayout modeListLayout;

	/**
	 * Mode item views in the order they are laid out; emptied on every load.
	 */
	private List modeItems;
	private SaveModeItemView addItem;
	private Map modes;
	private TextView titleText;
	TableRow row0, row1, row2, row3, row4, row5, row6, row7, row8;
	TextView screenTimeoutText, brightnessText, wifiText, bluetoothText,
			autoSyncText, silentText, vibrateText, touchFeedbackText,
			mobileNetworkText;
	/**
	 * Every dialog builder overwrites this field, and listeners such as ModeConfirmListener
	 * dismiss through it, so a click acts on the most recently built dialog.
	 */
	BaseDialog dialog;
	/**
	 * loadModes sets currentItem to the checked item. newItem is assigned elsewhere and must be
	 * set before updateCheckedItem or ModeConfirmListener runs.
	 */
	SaveModeItemView currentItem, newItem;

	BaseUIActivity hostActivity;

	private BroadcastReceiver modeChangeReceiver = new ModeChangeReceiver(this);

	public SaveModeView(BaseUIActivity parentActivity) {
		super(parentActivity);
		hostActivity = parentActivity;

	}

	@Override
	public final void createView() {

		View content = inflater.inflate(R.layout.layout_battery_save_mode, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		this.addView(content, lp);

		titleText = (TextView) content
				.findViewById(R.id.battery_mode_title_text);
		// This must follow the titleText lookup, since updateTitle writes straight into it.
		updateTitle();
		modeListLayout = (LinearLayout) content
				.findViewById(R.id.list_common_mode_layout);

		// Both collections must exist before loadModes, which clears modeItems.
		this.modeItems = new ArrayList();
		this.modes = new TreeMap();

		// add the add-custom-mode-item
		this.addItem = new SaveModeItemView(hostActivity);
		this.addItem.setLabel("save mode");
		this.addItem.showAddIcon();
		this.addItem.showAddTitle();
		this.addItem.showAddSummary();
		this.addItem.getSummaryView().setVisibility(View.GONE);
		this.addItem.setOnClickListener(new AddModeClickListener(this));

		this.loadModes();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED");
		hostActivity.registerReceiver(modeChangeReceiver, filter);

	}

	@Override
	public final void onPause() {
		hostActivity.unregisterReceiver(modeChangeReceiver);
	}

	final void loadModes() {
		modeIndex = 0;

		// The static modeIndex restarts at 0 so the section titles land at the same positions on
		// every reload.
		modes = SaveModeStore.loadAllModes(hostActivity);
		// the first access,add the save mode item to local storage
		if (modes.size() < 6) {
			// Seeding runs whenever fewer than six modes are stored, not only on first use. Each
			// time it also sets the user profile as the selected mode before reloading the map.
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" a_Normal Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" b_Power Saving Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" c_Economy Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" d_Reading Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" e_Metting Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" f_Gaming Mode", hostActivity));
			SaveModeStore.storeMode(hostActivity, PowerModeUtil.getModeProfile(
					" g_User Mode", hostActivity));
			// set the default save mode
			SaveModeStore.setSaveMode(hostActivity,
					" g_User Mode");
			// reload the save mode
			modes = SaveModeStore.loadAllModes(hostActivity);
		}
		// clear the view items
		modeItems.clear();
		// Removes the previous titles and add item as well as the mode items, so the whole list is
		// rebuilt below.
		modeListLayout.removeAllViews();
		// load the layout_title
		View title = inflater.inflate(R.layout.setting_layout_item, null);
		((TextView) title.findViewById(R.id.title_text_name))
				.setText(R.string.battery_common_mode_title);
		// The title gets a bottom padding of -4 pixels.
		LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setPadding(0, 0, 0, -4);
		modeListLayout.addView(title, pms);

		Iterator iterator = modes.keySet().iterator();
		while (iterator.hasNext()) {
			// Incremented before each item, so the counter runs from 1. At 4 the usual-mode title
			// goes in ahead of that item.
			modeIndex++;
			if (modeIndex == 4) {
				// load the user_layout_title
				View usualTitle = inflater.inflate(R.layout.setting_layout_item,
						null);
				((TextView) usualTitle.findViewById(R.id.title_text_name))
						.setText(R.string.battery_usual_mode_title);
				LinearLayout.LayoutParams usualPms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				usualTitle.setPadding(0, 0, 0, -4);
				modeListLayout.addView(usualTitle, usualPms);

			}
			SaveMode mode = (SaveMode) modes.get(iterator.next());
			SaveModeItemView save = new SaveModeItemView(this.hostActivity);
			save.setLabel(mode.name);
			save.setTitle(mode.title);
			save.setSummary(mode.description);

			// show the current save mode background
			save.setChecked(mode.name.equals(SaveMode.getCurrent().name));
			// An item is checked when its name equals the current mode's name, and the last match
			// becomes currentItem. If no mode matches, currentItem keeps whatever it held before
			// this call.
			if (save.isChecked()) {
				currentItem = save;
			}
			// Has to follow setChecked, because for user modes bindItemState picks the buttons
			// from isChecked.
			bindItemState(mode, save);
			// The first item under each title (positions 1 and 4) has no bottom line.
			if (this.modeIndex == 1 || this.modeIndex == 4) {
				save.hideBottomLine();
			}
			save.setListener(this.modeItemListener);
			save.getEditButton().setOnClickListener(
					new EditModeClickListener(this, save, mode));
			save.getDeleteButton().setOnClickListener(
					new EnableModeClickListener(this, save, mode));
			this.modeItems.add(save);
			this.modeListLayout.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		modeListLayout.addView(addItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * For built-in modes (mode 1) it shows the reading, gaming or meeting icon by name, sets the
	 * edit image and hides delete. For user modes (mode 2) the checked item gets edit only, while
	 * others also get a delete image. Any other mode value leaves the item untouched.
	 */
	private static void bindItemState(SaveMode saveMode, SaveModeItemView save) {
		// built-in mode
		if (saveMode.mode == 1) {
			if (" d_Reading Mode".equals(saveMode.name)) {
				save.showImageButton(R.drawable.savemode_item_reeding);
			} else if (" f_Gaming Mode".equals(saveMode.name)) {
				save.showImageButton(R.drawable.savemode_item_gaming);
			} else if (" e_Metting Mode"
					.equals(saveMode.name)) {
				save.showImageButton(R.drawable.savemode_item_meeting);
			}
			save.isChecked();
			save.setEditButtonImage(R.drawable.selector_edit_button);
			save.setDeleteVisible(false);
		}
		// user mode
		if (saveMode.mode == 2) {
			// cur mode
			if (save.isChecked()) {
				save.setEditButtonImage(R.drawable.selector_edit_button);
				save.setDeleteVisible(false);
			} else {
				save.setEditButtonImage(R.drawable.selector_edit_button);
				save.setDeleteButtonImage(R.drawable.selector_delete_button);
			}
		}

	}

	/**
	 * Rebuilds the profile from the item's label through getModeProfile and rebinds its buttons,
	 * so the item's checked state must be updated first.
	 */
	final void refreshItem(SaveModeItemView saveModeItemView) {
		String name = saveModeItemView.getLabel();
		SaveMode saveMode = PowerModeUtil.getModeProfile(name, hostActivity);
		bindItemState(saveMode, saveModeItemView);

	}

	/**
	 * The delete action sits on the positive button drawn with the cancel style, and the dismiss
	 * listener sits on the negative button with the OK style.
	 */
	void showDeleteDialog(SaveMode mode) {
		dialog = new BaseDialog(hostActivity);
		dialog.setTitle(R.string.battery_delete_save_mode);
		dialog.setMessage(hostActivity.getString(R.string.battery_sure_delete));
		dialog.addPositiveButton(new DeleteModeClickListener(this, mode), ButtonView.BUTTONTYPE_CANCEL);
		dialog.addNegativeButton(new DismissClickListener(this), ButtonView.BUTTONTYPE_OK);
		dialog.show();
	}

	/**
	 * Follows the same order as ModeConfirmListener: checks flip before both refreshItem calls,
	 * and currentItem takes newItem only afterwards.
	 */
	void updateCheckedItem() {
		updateTitle();
		currentItem.setChecked(false);
		newItem.setChecked(true);
		refreshItem(newItem);
		refreshItem(currentItem);
		currentItem = newItem;
		Notifier.broadcastChange(hostActivity);
	}

	/**
	 * Shows the label string followed by the current mode's title, and needs titleText, which
	 * createView sets.
	 */
	final void updateTitle() {
		titleText.setText(hostActivity.getString(R.string.battery_current_mode)
				+ SaveMode.getCurrent().title);
	}

	/**
	 * Must run before bindModeDetail, which writes into the rows and text views found here.
	 */
	View inflateModeDetailView() {
		View detail = LayoutInflater.from(hostActivity).inflate(
				R.layout.battery_save_mode, null);
		row0 = (TableRow) detail.findViewById(R.id.tableRow0);
		row1 = (TableRow) detail.findViewById(R.id.tableRow1);
		row2 = (TableRow) detail.findViewById(R.id.tableRow2);
		row3 = (TableRow) detail.findViewById(R.id.tableRow3);
		row4 = (TableRow) detail.findViewById(R.id.tableRow4);
		row5 = (TableRow) detail.findViewById(R.id.tableRow5);
		row6 = (TableRow) detail.findViewById(R.id.tableRow6);
		row7 = (TableRow) detail.findViewById(R.id.tableRow7);
		row8 = (TableRow) detail.findViewById(R.id.tableRow8);
		// bindModeDetail sets row5 again from options.
		if (!ComodoPimApplication.hasSubscriber) {
			row5.setVisibility(View.GONE);
		}
		silentText = (TextView) detail.findViewById(R.id.battery_slient);
		screenTimeoutText = (TextView) detail
				.findViewById(R.id.battery_screen_timeout);
		brightnessText = (TextView) detail
				.findViewById(R.id.battery_screen_brightness);
		vibrateText = (TextView) detail.findViewById(R.id.battery_vibrate);
		wifiText = (TextView) detail.findViewById(R.id.battery_wifi);
		mobileNetworkText = (TextView) detail
				.findViewById(R.id.battery_mobile_network);
		autoSyncText = (TextView) detail.findViewById(R.id.battery_auto_aync);
		bluetoothText = (TextView) detail.findViewById(R.id.battery_blue_tooth);
		touchFeedbackText = (TextView) detail
				.findViewById(R.id.battery_touch_feedback);
		return detail;
	}

	/**
	 * Each row's visibility comes from a boolean in the shared options Bundle, and a missing key
	 * reads as false, which hides the row. The silent row shows only for the meeting mode.
	 */
	void bindModeDetail(SaveMode mode) {
		Bundle settings = ComodoPimApplication.options;
		row1.setVisibility(settings.getBoolean("Screen Timeout") ? View.VISIBLE
				: View.GONE);
		row2.setVisibility(settings.getBoolean("Brightness") ? View.VISIBLE
				: View.GONE);
		row3.setVisibility(settings.getBoolean("Vibration Alert") ? View.VISIBLE
				: View.GONE);
		row4.setVisibility(settings.getBoolean("WiFi") ? View.VISIBLE
				: View.GONE);
		row5.setVisibility(settings.getBoolean("Mobile Network") ? View.VISIBLE
				: View.GONE);
		row7.setVisibility(settings.getBoolean("Bluetooth") ? View.VISIBLE
				: View.GONE);
		row6.setVisibility(settings.getBoolean("Auto Sync") ? View.VISIBLE
				: View.GONE);
		row8.setVisibility(settings.getBoolean("Touch Feedback") ? View.VISIBLE
				: View.GONE);
		if (" e_Metting Mode".equals(mode.name)) {
			row0.setVisibility(View.VISIBLE);
			silentText.setText(SaveModeStore.isSilent(hostActivity) ? hostActivity
					.getString(R.string.battery_system_on) : hostActivity
					.getString(R.string.battery_system_off));
		} else {
			row0.setVisibility(View.GONE);
		}
		screenTimeoutText.setText(PowerModeUtil
				.formatDuration(mode.screenTimeout));
		// A brightness of 0 or below reads "Auto"; anything else is a share of 255, so 128 gives
		// 50.196 and rounds to "50%".
		String brightness = mode.brightness <= 0 ? "Auto" : Math
				.round(mode.brightness * 100.0F / 255.0F) + "%";
		brightnessText.setText(brightness);
		vibrateText.setText(mode.vibrateMode);
		wifiText.setText(mode.wifiOn ? hostActivity
				.getString(R.string.battery_system_on) : hostActivity
				.getString(R.string.battery_system_off));
		mobileNetworkText.setText(mode.mobileDataOn ? hostActivity
				.getString(R.string.battery_system_on) : hostActivity
				.getString(R.string.battery_system_off));
		autoSyncText.setText(mode.autoSync ? hostActivity
				.getString(R.string.battery_system_on) : hostActivity
				.getString(R.string.battery_system_off));
		bluetoothText.setText(mode.bluetoothOn ? hostActivity
				.getString(R.string.battery_system_on) : hostActivity
				.getString(R.string.battery_system_off));
		touchFeedbackText.setText(mode.hapticOn ? hostActivity
				.getString(R.string.battery_system_on) : hostActivity
				.getString(R.string.battery_system_off));
	}

	/**
	 * Builds, but does not show, the mode-change dialog. When restore is false, the message
	 * depends on the estimated time change: negative means extended (green), zero gives the
	 * optimize text, and positive means reduced (red). When restore is true, a fixed message is
	 * used with OK on the positive button and cancel on the negative.
	 */
	Dialog createChangeModeDialog(SaveMode mode, boolean restore) {
		int positiveStyle = ButtonView.BUTTONTYPE_OK;
		OptimizeViewFactory.getInstance();
		dialog = new BaseDialog(hostActivity);
		dialog.setTitle(R.string.battery_change_save_mode);
		SaveMode systemMode = SaveModeStore.readSystemProfile(hostActivity);
		String message;
		int negativeStyle;
		if (!restore) {
			Context context = hostActivity;
			// Divides the estimate by 1000 and then by 60, turning milliseconds into minutes.
			double minutes = ChargeTimeEstimator.getInstance(context)
					.estimateFor(mode) / 1000L / 60L;
			if (minutes < 0.0) {
				message = String.format(
						context.getString(R.string.battery_dialog_extend_time),
						"<font color=\"green\">"
								+ TimeUtil.formatDurationSpaced(context,
										Math.abs(minutes)).trim() + "</font>");
			} else if (minutes == 0.0) {
				message = context.getString(R.string.battery_optimize_toast);
			} else {
				String reduced = "<font color=\"red\">"
						+ TimeUtil.formatDurationSpaced(context, Math.abs(minutes))
								.trim() + "</font>";
				message = "-"
						+ String.format(context
								.getString(R.string.battery_dialog_reduce_time),
								reduced);
			}
			// a leading '-' marks a shorter battery time: swap the button styles
			if (message.charAt(0) == '-') {
				// A reduced time therefore draws the apply button with the cancel style and the
				// cancel button with the OK style; for example, a positive estimate of 90 minutes
				// takes this path.
				message = message.substring(1);
				positiveStyle = ButtonView.BUTTONTYPE_CANCEL;
				negativeStyle = ButtonView.BUTTONTYPE_OK;
			} else {
				negativeStyle = ButtonView.BUTTONTYPE_CANCEL;
			}
		} else {
			message = hostActivity.getString(R.string.battery_reback_to_mode);
			negativeStyle = ButtonView.BUTTONTYPE_CANCEL;
		}
		// Hands createOptimizeView the profile read from SaveModeStore together with the target
		// mode and the final message.
		dialog.setContentView(OptimizeViewFactory.createOptimizeView(hostActivity, systemMode,
				mode, message));
		dialog.addPositiveButton(new ApplyModeClickListener(this, mode),
				positiveStyle);
		dialog.addNegativeButton(new ApplyModeCancelListener(this),
				negativeStyle);
		return dialog;
	}

	/**
	 * Performs the same store and clear steps as ModeConfirmListener, without touching any item
	 * views.
	 */
	void applyMode(SaveMode mode) {
		SaveModeStore.applyMode(hostActivity, mode);
		IntelligentModeManager.getInstance(hostActivity).clearOldModes();
	}

	/**
	 * The content view is optional. The single positive button is handled by
	 * InfoDialogDismissListener.
	 */
	BaseDialog createInfoDialog(String title, View content) {
		dialog = new BaseDialog(hostActivity);
		dialog.setTitle(title);
		if (content != null) {
			dialog.setContentView(content);
		}
		dialog.addPositiveButton(new InfoDialogDismissListener(this), ButtonView.BUTTONTYPE_CANCEL);
		return dialog;
	}

	/**
	 * ModeConfirmListener dismisses through the dialog field, so no other dialog should be built
	 * while this one is open.
	 */
	BaseDialog createConfirmChangeDialog(SaveMode mode, String message) {
		dialog = new BaseDialog(hostActivity);
		dialog.setTitle(R.string.battery_change_save_mode);
		if (message != null) {
			dialog.setMessage(message);
		}
		dialog.addPositiveButton(new ModeConfirmListener(this, mode), ButtonView.BUTTONTYPE_OK);
		dialog.addNegativeButton(new ConfirmChangeCancelListener(this), ButtonView.BUTTONTYPE_CANCEL);
		return dialog;
	}

	/**
	 * One instance is shared by every mode item, attached through setListener in loadModes.
	 */
	private SaveModeItemStateUpdater modeItemListener = new ModeChangeCallback(this);

	/**
	 * Rebuilds the title and list and then broadcasts a change notice, just as a confirmed mode
	 * switch does.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		updateTitle();
		loadModes();
		Notifier.broadcastChange(hostActivity);
	}

	/**
	 * Reloads the title and list, then applies brightness from the profile read from
	 * SaveModeStore. ModeChangeReceiver, by contrast, uses the current mode's brightness level.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		updateTitle();
		loadModes();
		SaveMode tempMode = SaveModeStore.readSystemProfile(hostActivity);
		PowerModeUtil.applyBrightness(tempMode, hostActivity,
				ComodoPimApplication.handler);
	}
}
