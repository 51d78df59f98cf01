/*
 * Lets the user create a new custom battery-saving mode or edit an existing one. The launching
 * intent's flags choose which: 0 builds a mode from the current system profile with a unique
 * default name, and 1 takes a SaveMode from the intent extras. initModeView must run before
 * buildItems, because buildItems reads currentMode and mode to build the preference rows that
 * PinnedHeaderListView shows through a single ListItemBuilder. Separate listener classes receive
 * this activity and work on its currentMode; they handle row clicks, the save and cancel buttons,
 * and the vibrate, brightness and timeout dialogs. Pressing back restores the screen brightness
 * that was read on entry.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.ReflectionUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.view.ListItemBuilder;
import com.alvinix.batteryprotector.uilib.preference.PreferenceData;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batteryprotector.uilib.view.CheckBoxView;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.uilib.view.PinnedHeaderListView;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatterySaveModeSetting extends AppBaseAcvivity{
	/**
	 * Read once in onCreate from SaveModeStore.isSilent and used as the on/off state of the silent
	 * row.
	 */
	boolean silentSupported;
    /**
     * The mode being edited. initModeView sets it, and buildItems, the dialogs and onBackPressed
     * all read it, so it must be set before any of them run.
     */
    SaveMode currentMode;
    /**
     * Handed to PowerModeUtil.applyBrightnessLevel when the entry brightness is restored on back.
     */
    Handler handler = new Handler();
	private PinnedHeaderListView listView;
	int unusedFlag;
	com.alvinix.batteryprotector.adapter.PreferenceListAdapter adapter;
	EditText editName;
	/**
	 * System brightness read from PowerModeUtil at the end of initModeView; onBackPressed puts it
	 * back if it differs from currentMode.brightness.
	 */
	int originalBrightness = 0;//原来亮度
	/**
	 * Starts as a copy of currentMode.brightness, taken at the end of initModeView.
	 */
	int brightness = 0;//修改后亮度
	/**
	 * Cleared and refilled by buildItems; onCreate passes it to ListItemBuilder after the first
	 * fill.
	 */
	protected List preferenceItems = new ArrayList();
	/**
	 * Intent flag value: 0 for a new custom mode, 1 for editing an existing one.
	 */
	private int mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		/* 设置标题栏 */
		titleIcon.setVisibility(View.GONE);
		settings = SettingStore.getInstance();
		/* 设置内容区域 */
        View view = inflater.inflate(R.layout.battery_setting_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mainView.addView(view, params);
        view.findViewById(R.id.battery_mode_title_text).setVisibility(View.GONE);
        view.findViewById(R.id.layout_bottom_save).setVisibility(View.VISIBLE);
        // Must be read before buildItems, which uses it for the silent row's state.
        silentSupported = SaveModeStore.isSilent(this);
        // Sets mode and currentMode, which buildItems on the next line needs.
        initModeView(view);
        buildItems();
        List list = new ArrayList();
        // The adapter receives a single section built from the whole preference list.
        list.add(new ListItemBuilder(preferenceItems));
        adapter = new com.alvinix.batteryprotector.adapter.PreferenceListAdapter(BatterySaveModeSetting.this, list);
        listView = (PinnedHeaderListView) view
                .findViewById(R.id.battery_item_list);
        listView.setPadding(0, 0, 0, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
        Notifier.broadcastChange(this);
	}
	/**
	 * Rebuilds preferenceItems from currentMode. Each row is added only when its named switch in
	 * ComodoPimApplication.options is true, so a missing key hides the row. Type 2 rows are on/off
	 * switches and type 3 rows show a value text.
	 */
	final void buildItems() {
        // Clearing first lets this method run again without duplicating rows.
        preferenceItems.clear();
        // Every row below is built and given its text even when its switch then leaves it out of
        // the list.
        Bundle switches = ComodoPimApplication.options;
        // The silent switch is only offered while editing the meeting mode
        if (mode != 0 && " e_Metting Mode".equals(
                currentMode.name)) {
            PreferenceData silent = createPreference(
                    R.string.battery_slient, R.string.battery_slient,
                    R.string.battery_slient_explain);
            silent.setType(2);
            silent.setSelectable(silentSupported);
            preferenceItems.add(silent);
        }
        PreferenceData screenTimeout = createPreference(
                R.string.battery_screen_timeout,
                R.string.battery_screen_timeout,
                R.string.battery_screen_timeout_explain);
        screenTimeout.setType(3);
        screenTimeout.show();
        // formatDuration turns the stored screenTimeout into the row's value text.
        screenTimeout.setDescription(PowerModeUtil.formatDuration(currentMode.screenTimeout));
        if (switches.getBoolean("Screen Timeout")) {
            preferenceItems.add(screenTimeout);
        }
        PreferenceData brightness = createPreference(
                R.string.battery_screen_brightness,
                R.string.battery_screen_brightness,
                R.string.battery_screen_brightness_explain);
        brightness.setType(3);
        brightness.show();
        // A level of zero or below shows Auto. Any other level out of 255 is shown as a
        // percentage, so 128 gives 128 * 100 / 255 = 50.2, rounded to 50%.
        brightness.setDescription(currentMode.brightness <= 0 ? "Auto"
                : Math.round(currentMode.brightness * 100 / 255d) + "%");
        if (switches.getBoolean("Brightness")) {
            preferenceItems.add(brightness);
        }
        PreferenceData vibrate = createPreference(
                R.string.battery_vibrate, R.string.battery_vibrate,
                R.string.battery_vibrate_explain);
        vibrate.setType(3);
        vibrate.show();
        // The stored vibrate text is shown as is; createVibrateDialog matches it against the same
        // display strings.
        vibrate.setDescription(currentMode.vibrateMode);
        if (switches.getBoolean("Vibration Alert")) {
            preferenceItems.add(vibrate);
        }
        PreferenceData wifi = createPreference(
                R.string.battery_wifi, R.string.battery_wifi,
                R.string.battery_wifi_explain);
        wifi.setType(2);
        wifi.setSelectable(currentMode.wifiOn);
        if (switches.getBoolean("WiFi")) {
            preferenceItems.add(wifi);
        }
        PreferenceData gprs = createPreference(
                R.string.battery_mobile_network,
                R.string.battery_mobile_network,
                R.string.battery_mobile_network_explain);
        gprs.setType(2);
        gprs.setSelectable(currentMode.mobileDataOn);
        if (switches.getBoolean("Mobile Network")) {
            preferenceItems.add(gprs);
        }
        PreferenceData sync = createPreference(
                R.string.battery_auto_sync, R.string.battery_auto_sync,
                R.string.battery_auto_sync_explain);
        sync.setType(2);
        sync.setSelectable(currentMode.autoSync);
        if (switches.getBoolean("Auto Sync")) {
            preferenceItems.add(sync);
        }
        PreferenceData bluetooth = createPreference(
                R.string.battery_blue_tooth, R.string.battery_blue_tooth,
                R.string.battery_blue_tooth_explain);
        bluetooth.setType(2);
        bluetooth.setSelectable(currentMode.bluetoothOn);
        if (switches.getBoolean("Bluetooth")) {
            preferenceItems.add(bluetooth);
        }
        PreferenceData haptic = createPreference(
                R.string.battery_touch_feedback,
                R.string.battery_touch_feedback,
                R.string.battery_touch_feedback_explain);
        haptic.setType(2);
        haptic.setSelectable(currentMode.hapticOn);
        if (switches.getBoolean("Touch Feedback")) {
            preferenceItems.add(haptic);
        }
        // clearSelectable runs after the row was added, overriding the value taken from
        // currentMode.mobileDataOn.
        if (!ComodoPimApplication.hasSubscriber) {
            gprs.clearSelectable();
        }
    }
	/**
	 * Title and summary both come from resource ids; buildItems passes the same id for both, so
	 * they carry the same text.
	 */
	private PreferenceData createPreference(int titleId,
            int typeId, int explainId) {
        PreferenceData pre = new PreferenceData();
        pre.setTitle(getString(titleId));
        pre.setSummary(getString(typeId));
        pre.setHint(getString(explainId));
        pre.setSecondaryVisibility(View.VISIBLE);
        return pre;
    }
	/**
	 * 初始化模式信息显示
	 */
	private void initModeView(View view) {
		Intent intent = getIntent();
		// The intent's flags serve as the mode selector here, not as launch flags.
		mode = intent.getFlags();
		if (mode == 0) { // new custom mode
			// A new mode starts from the current system settings.
			currentMode = SaveModeStore.readSystemProfile(this);
			bigTitleIcon.setVisibility(View.GONE);
			String title = getString(R.string.battery_my_custom1);
			boolean temp = true;
			// Repeats until the candidate title matches no stored mode's title, reloading all
			// modes on each pass.
			while (temp) {
				temp = false;
				Map<String , SaveMode> modeMap = SaveModeStore.loadAllModes(this);
				for (String key : modeMap.keySet()) {
					if (modeMap.get(key).title.equals(title)) {
						temp = true;
						break;
					}
				}
				if (temp) {
					// A taken title has its last character incremented. String.replace changes
					// every occurrence of that character, so a title whose only '1' is at the end
					// comes out ending in '2'.
					char lastChar = title.charAt(title.length() - 1);
					lastChar++;
					title = title.replace(title.charAt(title.length() - 1),
							lastChar);
				} else{
					// Runs once, on the pass that finds the title free; only then are the save and
					// cancel buttons wired to buttonClickListener.
					showNameField(view, title);
					view.findViewById(R.id.savemode_save_button)
					.setOnClickListener(buttonClickListener);
					view.findViewById(R.id.savemode_cancle_button)
					.setOnClickListener(buttonClickListener);
				}
			}
		} else if (mode == 1) { // edit an existing mode
			// The caller must put a SaveMode under serializable_extra.
			currentMode = (SaveMode)intent.getSerializableExtra("serializable_extra");
			String formatString = getString(R.string.battery_edit_my_mode);
            String timedMode = String.format(formatString, currentMode.title);
            setTitleText(timedMode);
            // Only a mode whose mode value is 2 gets the editable name field.
            if (currentMode.mode == 2) {
            	bigTitleIcon.setVisibility(View.GONE);
                showNameField(view, currentMode.title);
            }
			view.findViewById(R.id.savemode_cancle_button)
			.setOnClickListener(buttonClickListener);
			// Saving an edited mode goes through SaveModeConfirmListener instead of
			// buttonClickListener.
			view.findViewById(R.id.savemode_save_button)
			.setOnClickListener(new SaveModeConfirmListener(this));
		}
		brightness = currentMode.brightness;
		originalBrightness = PowerModeUtil.getBrightness(this);
	}
	/**
	 * Clear the intelligent manager's old modes after saving, so it picks up the stored mode.
	 */
	static void saveCustomMode(BatterySaveModeSetting setting, SaveMode mode) {
		SaveModeStore.applyMode(setting, mode);
		IntelligentModeManager.getInstance(setting).clearOldModes();
	}
	/**
	 * 显示模式名称编辑框
	 */
	private void showNameField(View view, String text) {
		view.findViewById(R.id.layout_top_edit).setVisibility(View.VISIBLE);
		editName = (EditText) view.findViewById(R.id.save_mode_edit_name);
		editName.setText(text);
		// Places the cursor after the last character.
		editName.setSelection(editName.getText().length());
		editName.setOnClickListener(new EditTextClickListener(this));
	}
	/**
	 * Prefixes the name with the character that follows the first character
	 * of the last stored mode key, or with 'a' when that character is a space.
	 */
	static String buildModeName(BatterySaveModeSetting setting, String name) {
		Set keySet = SaveModeStore.loadAllModes(setting).keySet();
		Iterator iterator = keySet.iterator();
		// Copies the keys in the set's iteration order, so which key counts as last depends on
		// that order.
		String[] keys = new String[keySet.size()];
		int index = 0;
		while (iterator.hasNext()) {
			keys[index] = (String) iterator.next();
			index++;
		}
		// Needs at least one stored mode. For example, a last key starting with 'b' gives the
		// prefix 'c' and a result of "c_" followed by the name.
		int first = keys[keys.length - 1].charAt(0);
		char prefix;
		if (first != ' ') {
			first++;
			prefix = (char) first;
		} else {
			prefix = 'a';
		}
		return prefix + "_" + name;
	}
	/**
	 * Field initializers run when the object is constructed, so both listeners exist before
	 * onCreate and initModeView hand them to views.
	 */
	private View.OnClickListener buttonClickListener = new SaveModeClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new PreferenceItemClickListener(this);
    /**
     * 铃声设置对话框
     */
    static Dialog createVibrateDialog(BatterySaveModeSetting setting) {
    	// The order is on, off, silent; ArraySelectListener receives this same array together with
    	// the dialog.
    	String[] ringerModes = {setting.getString(R.string.battery_system_on),
    			setting.getString(R.string.battery_system_off),
    			setting.getString(R.string.battery_system_slient)};
    	BaseDialog dialog = new BaseDialog(setting);
    	dialog.setTitle(setting.getString(R.string.battery_vibrate) + ":");
    	// Preselects the entry whose text equals currentMode.vibrateMode.
    	dialog.setSingleChoiceItems(ringerModes, setting.indexOfVibrateValue(ringerModes));
    	dialog.addPositiveButton(new ArraySelectListener(setting, ringerModes, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	dialog.addNegativeButton(new ChoiceCancelListener(setting, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	return dialog;
    }
    private int indexOfVibrateValue(String[] ringerValues) {
        for (int i = 0; i < ringerValues.length; i++) {
            if (ringerValues[i].equals(currentMode.vibrateMode)) {
                return i;
            }
        }
        // With no match, the first entry is preselected.
        return 0;
    }
    /**
     * 亮度设置对话框
     */
    static Dialog createBrightnessDialog(BatterySaveModeSetting setting) {
    	BaseDialog dialog = new BaseDialog(setting);
    	dialog.setTitle(setting.getString(R.string.battery_screen_brightness) + ":");
    	View contentView = setting.inflater.inflate(R.layout.battery_brightness_item, null);
    	LinearLayout autoLayout = (LinearLayout) contentView.findViewById(R.id.automatic_layout);
    	CheckBoxView check = (CheckBoxView) contentView.findViewById(R.id.battery_brightness_item);
    	SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.battery_setting_seekbar);
    	// A range of 0 to 229 plus the offset of 26 covers levels 26 to 255.
    	seekBar.setMax(229);
    	// Without a light sensor the automatic option is hidden.
    	if (!ReflectionUtil.hasLightSensor(setting)) {
    		autoLayout.setVisibility(View.GONE);
    	}
    	// Automatic is checked when the stored level is zero or below. For example, -128 gives
    	// progress 128 - 26 = 102, the same as a manual 128.
    	check.setChecked(setting.currentMode.brightness <= 0);
    	// progress 0 stands for brightness 26; an automatic level is kept negated
    	if (check.isChecked()) {
    		seekBar.setProgress(-setting.currentMode.brightness - 26);
    	} else {
    		seekBar.setProgress(setting.currentMode.brightness - 26);
    	}
    	// Disables the bar while automatic is checked; the checkbox listener receives the bar so
    	// it can update it on toggles.
    	updateBrightnessBar(seekBar, check);
    	check.setOnClickListener(new ToggleCheckBoxListener(setting, check, seekBar));
    	seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(setting, seekBar));
    	dialog.setContentView(contentView);
    	dialog.addPositiveButton(new BrightnessConfirmListener(setting, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	dialog.addNegativeButton(new SaveModeDialogClickListener(setting, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	return dialog;
    }
    /**
     * Only the enabled state changes and the progress is left as it is, so unchecking brings back
     * the earlier position.
     */
    public static void updateBrightnessBar(SeekBar seekBar, CheckBoxView check) {
    	if (check.isChecked()) {
    		seekBar.setEnabled(false);
    	} else {
    		seekBar.setEnabled(true);
    	}
    }
    /**
     * 超时设置对话框
     */
    static Dialog createTimeoutDialog(BatterySaveModeSetting setting) {
    	// Entries and values are parallel arrays: the dialog shows the entries and
    	// ItemSelectListener receives the values.
    	String[] timeouts = setting.getResources().getStringArray(R.array.screen_timeout_entries);
    	String[] timeoutValues = setting.getResources().getStringArray(R.array.screen_timeout_values);
    	BaseDialog dialog = new BaseDialog(setting);
    	dialog.setTitle(setting.getString(R.string.battery_screen_timeout) + ":");
    	dialog.setSingleChoiceItems(timeouts, setting.indexOfTimeoutValue(timeoutValues));
    	dialog.addPositiveButton(new ItemSelectListener(setting, timeoutValues, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	dialog.addNegativeButton(new PickerCancelListener(setting, dialog), ButtonView.BUTTONTYPE_CANCEL);
    	return dialog;
    }
    private int indexOfTimeoutValue(String[] timeoutValues) {
        for (int i = 0; i < timeoutValues.length; i++) {
            // The stored timeout is compared as text, so it must exactly equal one of the value
            // strings; otherwise index 0 is preselected.
            if (timeoutValues[i].equals(String.valueOf(currentMode.screenTimeout))) {
                return i;
            }
        }
        return 0;
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Restores only when currentMode's level differs from the level read on entry; super runs
		// first, then finish.
		if (originalBrightness != currentMode.brightness) {
			PowerModeUtil.applyBrightnessLevel(originalBrightness,
					this, handler);
		}
		finish();
	}
    @Override
    public final List getNavigationItems() {
        return null;
    }

    @Override
    public final int getHeaderResource() {
        return 3;
    }

	@Override
    public void onHeadViewClick(final View view) {
    }

    @Override
    public void onNavigationBarItemClick(final View arg0) {
    }

    @Override
    public final View getContentView() {
        return null;
    }
}
