/*
 * Handles taps on the battery settings list. The tapped row is looked up in the activity's
 * settingItems and matched by its title string. Most branches flip that row's selectable flag and
 * copy it into batterySettings; the others broadcast, run an update check or open another screen.
 * After any branch, and also when no title matches, the adapter is refreshed, the settings are
 * saved through SaveModeStore and then read back into the BatterySettings singleton, so the shared
 * instance holds exactly what was stored.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.download.ApkUpdater;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.preference.PreferenceData;
import com.alvinix.batterysaver.R;

final class BatterySettingItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Owning settings activity; every branch reads and writes its items, batterySettings, adapter
     * and context directly.
     */
    final BatterySetting setting;

    BatterySettingItemClickListener(final BatterySetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // position indexes settingItems, so the adapter must be backed by the same list in the same
        // order.
        PreferenceData item = (PreferenceData) this.setting.settingItems.get(position);
        // The literal is compared with the title, not the other way round, so a null title matches
        // no branch and still reaches the save at the end.
        if("notification".equals(item.getTitle())) {
            this.setting.notificationItem.setSelectable(!this.setting.notificationItem.isSelectable());
            this.setting.batterySettings.notificationOpen = this.setting.notificationItem.isSelectable();
            // When the service is not running it is started first. The UI thread then sleeps one
            // second so the service can come up before the broadcast below. An interrupt is
            // swallowed, and the broadcast is sent anyway.
            if(!ComodoPimApplication.serviceRunning) {
                Intent serviceIntent = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this.setting, BatteryService.class);
                this.setting.startService(serviceIntent);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            Intent changedIntent = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED");
            // The extra carries the state just chosen, e.g. true right after the notification row
            // is switched on.
            changedIntent.putExtra("data", this.setting.batterySettings.notificationOpen);
            this.setting.sendBroadcast(changedIntent);
        }else if("remain full".equals(item.getTitle())) {
            this.setting.chargeItem.setSelectable(!this.setting.chargeItem.isSelectable());
            this.setting.batterySettings.remindOpen = this.setting.chargeItem.isSelectable();
            // The hint follows the new state: the on summary when the row is now selectable, the
            // off summary otherwise.
            this.setting.chargeItem.setHint(this.setting.getString(this.setting.chargeItem.isSelectable() ? R.string.battery_mode_charge_summary_on : R.string.battery_mode_charge_summary_off));
        }else if("intelligence".equals(item.getTitle())) {
            this.setting.settingItem.setSelectable(!this.setting.settingItem.isSelectable());
            this.setting.batterySettings.intelligenceOpen = this.setting.settingItem.isSelectable();
            // The auto-check broadcast goes out only when intelligence mode has just been switched
            // on; switching it off sends nothing.
            if(this.setting.settingItem.isSelectable()) {
                Intent checkIntent = new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
                this.setting.sendBroadcast(checkIntent);
            }
        }else if("updates".equals(item.getTitle())) {
            this.setting.updatesItem.setSelectable(!this.setting.updatesItem.isSelectable());
            // This choice is kept by updateChecker, not batterySettings, so the SaveModeStore save
            // below does not hold it.
            this.setting.updateChecker.setAutoUpdate(this.setting.updatesItem.isSelectable());
            if(this.setting.updatesItem.isSelectable()) {
                this.setting.updatesItem.setHint(this.setting.getString(R.string.battery_mode_updates_value_on));
            }else {
                this.setting.updatesItem.setHint(this.setting.getString(R.string.battery_mode_updates_value_off));
            }
        }else if("version".equals(item.getTitle())) {
            // Checks for a newer APK at the URL from resources; results are handed to the
            // activity's handler.
            new ApkUpdater(this.setting, this.setting.getString(R.string.update_url_apk), this.setting.handler).checkForUpdate();
        }else if("intelligent_option".equals(item.getTitle())) {
            Intent optionIntent = new Intent(this.setting.context, IntelligentActivity.class);
            this.setting.startActivity(optionIntent);
        }else if("Battery_app_feedback".equals(item.getTitle())) {
            Uri forumUri = Uri.parse(this.setting.context.getString(R.string.settings_feedback_forum_address));
            Intent viewIntent = new Intent("android.intent.action.VIEW", forumUri);
            this.setting.startActivity(viewIntent);
        }

        // Runs after every tap, even one that changed nothing, so the list redraws and the
        // settings are written and re-read each time.
        this.setting.adapter.notifyDataSetChanged();
        SaveModeStore.saveSettings(this.setting.context, this.setting.batterySettings);
        // Reloading from the store, rather than setting batterySettings directly, makes the
        // singleton match what was persisted.
        BatterySettings.setInstance(SaveModeStore.loadSettings(this.setting.context));
    }
}
