/*
 * Decides where the app goes when its launch message arrives, then closes the launching activity.
 * Without the stored disclaimer acceptance it opens the disclaimer screen. Otherwise it may open
 * the what's-new screen and stop there; if not, it starts the battery service, or, when the
 * service is already running, reloads saved settings and broadcasts a notification change. It then
 * turns on the auto-save preference, broadcasts an auto-check and opens the main battery activity.
 */
package com.alvinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.download.PackageVersionInfo;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.ui.activity.DisclaimerActivity;
import com.alvinix.batteryprotector.ui.activity.WhatsNewScrollActivity;
import com.alvinix.batterysaver.R;

public final class LaunchHandler extends Handler 
{
	private Activity activity;
	
	public LaunchHandler(Activity aActivity) 
	{
		this.activity = aActivity;
	}

	@Override
	public final void handleMessage(Message msg) 
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
		Intent nextIntent = null;
    	if(sp.getBoolean("is_accept_disclaimer", false))
    	{
    		// When the what's-new screen is launched, the activity finishes with no transition,
    		// and none of the service, broadcast or main-screen steps run.
    		if(LaunchHandler.showWhatsNewIfNeeded(this.activity))
    		{ 
    			this.activity.finish();
    			super.handleMessage(msg);
    			return;
    		}
    		
        	if(!ComodoPimApplication.serviceRunning){
        		Intent serviceIntent = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this.activity, BatteryService.class);
        		this.activity.startService(serviceIntent);
        	}
        	else
        	{
        		// Settings are reloaded from storage before notificationOpen is read, so the check
        		// sees the stored value.
        		BatterySettings.setInstance(SaveModeStore.loadSettings(this.activity));
                if (BatterySettings.getInstance().notificationOpen) 
                {
        		    Intent notifyIntent = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED");
                    notifyIntent.putExtra("data", true);
                    this.activity.sendBroadcast(notifyIntent);
                }
        	}

    		nextIntent = new Intent(this.activity, BatteryActivity.class);

    		//start auto-save monitor.
    		try
    		{
        		SharedPreferences prefs = this.activity.getSharedPreferences("intelligent_settings", Context.MODE_PRIVATE);
        		prefs.edit().putBoolean("key_intelligent_auto_save", true).commit();
        		Intent intent = new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
        		this.activity.sendBroadcast(intent);
    		}
    		catch (Exception e)
    		{
				// A failure here is only logged, so the main screen still opens.
				e.printStackTrace();
    		}
    	}
    	else
    	{
    		nextIntent = new Intent(this.activity, DisclaimerActivity.class);
    	}
    	
    	this.activity.startActivity(nextIntent);
    	this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.activity.finish();
    	super.handleMessage(msg);
	}
	
	public static boolean showWhatsNewIfNeeded(Context context)
    {
		SettingStore settingStore = SettingStore.getInstance();
        int version = settingStore.getNewVersion();
        int currentVersion = 0;
        PackageVersionInfo pvi = new PackageVersionInfo();
        currentVersion = pvi.getVersionCode();
        // A stored version of 0, the default when none is saved, or one below the installed
        // version code shows the screen; e.g. stored 0, or stored 5 with code 6, shows it, while
        // stored 6 does not.
        if ((version == 0) || (version < currentVersion)) 
        {
            Intent scrollIntent = new Intent(context, WhatsNewScrollActivity.class);
            context.startActivity(scrollIntent);
            return true;
        }
        else
        {
        	return false;
        }
    }
}
