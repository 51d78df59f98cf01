/*
 * Static helpers that read and change device settings: Wi-Fi, Bluetooth, GPS, mobile data, screen
 * brightness, ringer mode, haptic feedback and master sync. Most of them catch exceptions, print
 * the stack trace and fall back to false or 0, so a caller gets a default value instead of a
 * failure. Brightness is exchanged as a level from 0 to 4, where 0 to 3 are manual quarter steps
 * and 4 is automatic. setBrightnessLevel writes the system settings and, when given a Handler and
 * an Activity, also posts a BrightnessSetter.
 */
package com.alvinix.batteryprotector.charge;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

public final class SystemToggles
{

    public SystemToggles()
    {
    }

    public static boolean isWifiEnabled(Context context)
    {
        // Stays false when the service is missing or the call throws.
        boolean enabled = false;
        try
        {
        	WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        	if(wifimanager!=null)
    			enabled = wifimanager.isWifiEnabled();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return enabled;
    }

    public static void setWifiEnabled(boolean enabled, Context context)
    {
        try
        {
            WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // The radio is only toggled when the requested state differs from the current one, so
            // repeated calls with the same state cost nothing.
            if(wifimanager!=null && enabled != wifimanager.isWifiEnabled())
            {
            	if(enabled)
            		wifimanager.setWifiEnabled(true);
            	else
                	wifimanager.setWifiEnabled(false);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static boolean isBluetoothEnabled()
    {
        boolean enabled = false;
        try
        {
        	// getDefaultAdapter returns null on devices without Bluetooth, which reads as
        	// disabled.
        	BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
        	if(bluetoothadapter != null)
            	enabled = bluetoothadapter.isEnabled();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return enabled;
    }

    public static void setBluetoothEnabled(boolean enabled)
    {
        try
        {
        	BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
            // Same change-only guard as the Wi-Fi setter. enable and disable only start the
            // switch, which completes asynchronously.
            if(bluetoothadapter != null && enabled != bluetoothadapter.isEnabled())
            {
                if(enabled)
                    bluetoothadapter.enable();
                else
                	bluetoothadapter.disable();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static boolean isGpsEnabled(Context context)
    {
        boolean enabled = false;
        try
        {
            ContentResolver contentresolver = context.getContentResolver();
            // Checks the location provider named gps in the secure settings.
            enabled = android.provider.Settings.Secure.isLocationProviderEnabled(contentresolver, "gps");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return enabled;
    }

    public static boolean isMobileDataEnabled(Context context)
    {
        boolean enabled = false;
        try
        {
            // Above SDK 8 the TelephonyManager flag is read. Older releases reach ITelephony by
            // reflection, and any exception on that path yields false.
            if(Build.VERSION.SDK_INT > 8)
            {
            	TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            	enabled = telephonymanager.isDataEnabled();
            }
            else
            {
                TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                ITelephony itelephony = (ITelephony)ReflectionUtil.invokeMethod(telephonymanager, "getITelephony");
                enabled = itelephony.isDataConnectivityPossible(SubscriptionManager.getDefaultDataSubscriptionId());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    public static void setMobileDataEnabled(boolean enabled, Context context)
    {
        try
        {
            if(Build.VERSION.SDK_INT > 8)
            {
            	TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            	telephonymanager.setDataEnabled(enabled);
            }
            else
            {
                TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                ITelephony itelephony = (ITelephony)ReflectionUtil.invokeMethod(telephonymanager, "getITelephony");
                // On the reflection path data is only switched when it differs from the requested
                // state. The TelephonyManager path always writes.
                if(enabled != itelephony.isDataConnectivityPossible(SubscriptionManager.getDefaultDataSubscriptionId()))
                    if(enabled)
                    	itelephony.enableDataConnectivity(context.getPackageName());
                    else
                    	itelephony.disableDataConnectivity(context.getPackageName());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static int getBrightnessLevel(Context context)
    {
        int result = 0;
        try
        {
        	int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Automatic mode is reported as level 4 whatever the stored brightness is.
            if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                result = 4;
            else
            {
                int percent = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // The raw 0 to 255 value is scaled to an integer percent and then bucketed: 25 or
                // less is level 0, up to 50 is level 1, up to 75 is level 2, and above that is
                // level 3. For example, raw 100 gives 39 percent and level 1.
                percent = (percent * 100)/255;
                if(percent > 25)
                    if(percent <= 50)
                        result = 1;
                    else if(percent <= 75)
                        result = 2;
                    else if(percent <= 100)
                        result = 3;
            }
        }
        catch(android.provider.Settings.SettingNotFoundException settingnotfoundexception)
        {
            // A missing setting leaves the result at 0, the lowest level.
            settingnotfoundexception.printStackTrace();
        }
        return result;
    }

    /**
     * This is the inverse of getBrightnessLevel. Levels 0-3 write (level+1)*25*255/100, which gives
     * 63, 127, 191 and 255. Each of these reads back as the same level: 63 -> 24%, 127 -> 49%, 191
     * -> 74%, 255 -> 100%.
     */
    public static void setBrightnessLevel(int level, Context context, Handler handler)
    {
        // Level 4 posts 0x7f. With a light sensor the settings switch to automatic mode, since -1
        // tells writeBrightnessSettings to do so; otherwise manual 0x7f is stored.
        if(level == 4)
        {
        	postBrightnessUpdate(0x7f, context, handler);
            if(ReflectionUtil.hasLightSensor(context))
            	writeBrightnessSettings(-1, context);
            else
            	writeBrightnessSettings(0x7f, context);
        }
        else
        {
        	// Callers must pass 0 to 4, because any other level goes through the same formula;
        	// level 5, for example, would give 382.
        	postBrightnessUpdate((level + 1) * 25 * 255 / 100, context, handler);
        	writeBrightnessSettings((level + 1) * 25 * 255 / 100, context);
        }
    }

    public static int getScreenBrightness(Context context)
    {
        int result = 0;
        try
        {
        	int brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        	// Manual mode returns the raw 0 to 255 value. Automatic mode returns it negated when a
        	// light sensor exists (120 becomes -120) and 0 when there is none, so a negative
        	// result arises only in automatic mode.
        	if(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            {
            	if(ReflectionUtil.hasLightSensor(context))
                    result = -brightness;
            }
            else
                result = brightness;
        }
        catch(Settings.SettingNotFoundException settingnotfoundexception)
        {
            settingnotfoundexception.printStackTrace();
        }
        return result;
    }

    private static void postBrightnessUpdate(final int brightness, final Context context, Handler handler)
    {
        // Nothing is posted without a Handler, for a negative brightness, or when the context is
        // not an Activity; the settings write in setBrightnessLevel still happens.
        if(handler != null && brightness >= 0 && (context instanceof Activity))
        	handler.post(new BrightnessSetter(context, brightness));
    }

    private static void writeBrightnessSettings(int brightness, Context context)
    {
        Uri uri;
        ContentResolver contentresolver;
        contentresolver = context.getContentResolver();
        // A negative value only switches to automatic mode and leaves the stored brightness alone.
        if(brightness < 0)
        {
            uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            contentresolver.notifyChange(uri, null);
        }
        else
        {
        	// Manual mode is written before the value. Each write is followed by notifyChange on
        	// its own URI, so observers of either setting are told.
        	uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            contentresolver.notifyChange(uri, null);
            uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(contentresolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            contentresolver.notifyChange(uri, null);
        }
    }

    public static boolean isSilentMode(Context context)
    {
        boolean enabled = false;
        try
        {
            AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // Both vibrate and silent ringer modes count as silent.
            if(audiomanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
                enabled = true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return enabled;
    }

    public static void setVibrateEnabled(boolean enabled, Context context)
    {
        try
        {
            AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audiomanager.getRingerMode();
            // Enabling moves only normal mode to vibrate and leaves silent unchanged. Disabling
            // returns vibrate or silent to normal.
            if(enabled)
            {
                if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
                	audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
            else if(ringerMode != AudioManager.RINGER_MODE_NORMAL)
            	audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static boolean isHapticFeedbackEnabled(Context context)
    {
        boolean enabled = false;
        try
        {
        	// A missing setting defaults to 0 and reads as disabled.
        	int value = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0);
        	if(value != 0)
        		enabled = true;
        }
        catch(Exception exception)
        {
           exception.printStackTrace();
        }
        return enabled;
    }

    public static boolean isMasterSyncEnabled()
    {
        boolean enabled = false;
        try
        {
            // Reads the global auto-sync switch that applies across all accounts and providers.
            enabled = ContentResolver.getMasterSyncAutomatically();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return enabled;
    }
}
