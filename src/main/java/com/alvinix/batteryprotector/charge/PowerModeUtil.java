/*
 * Holds the helpers for power profiles. getModeProfile builds a SaveMode for a profile name,
 * either from fixed presets or by laying stored values over the current system profile, and writes
 * eight feature flags for that profile into the shared options bundle. diffModes compares two
 * profiles and encodes each change as "label,value;" for display, and isModeUnchanged treats an
 * empty diff as a match. applyBrightness and its helpers turn a brightness value into a posted
 * broadcast plus a write of the system brightness mode, where zero or less means automatic.
 */
package com.alvinix.batteryprotector.charge;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

//功能：系统的一些方法

public final class PowerModeUtil
{

	
	/**
	 * Check mobile network is enabled or not.
	 * 
	 * @return true if mobile is enabled, otherwise return false.
	 */
	public static boolean isMobileDataEnabled( Context context )
	{
		// Any failure, reflection errors included, is logged and leaves the result false.
		boolean rs = false;
		try
		{
			// API levels above 8 ask TelephonyManager. Older ones reach ITelephony through
			// reflection on TelephonyManager.
			if ( Build.VERSION.SDK_INT > 8 )
			{
				TelephonyManager connMgr = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
				rs = connMgr.isDataEnabled( );
			}
			else
			{
				TelephonyManager teleMgr = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
				ITelephony iTelephony = (ITelephony) ReflectionUtil.invokeMethod( teleMgr, "getITelephony" );
				rs = iTelephony.isDataConnectivityPossible( SubscriptionManager.getDefaultDataSubscriptionId( ) );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
		return rs;
	}

	public static int getBrightness( Context context )
	{
		int brightness = 0;
		try
		{
			brightness = Settings.System.getInt( context.getContentResolver( ), Settings.System.SCREEN_BRIGHTNESS );
		}
		catch ( Settings.SettingNotFoundException e )
		{
			e.printStackTrace( );
		}
		// The sign carries the mode. With automatic brightness on and a light sensor present, the
		// stored level is returned negated, so 150 becomes -150; this matches the rule elsewhere
		// that zero or less means automatic.
		if ( isAutoBrightness( context.getContentResolver( ) ) && ReflectionUtil.hasLightSensor( context ) )
		{
			return -brightness;
		}
		return brightness;
	}

	public static SaveMode getModeProfile( String modeName, Context context )
	{
		// The options bundle is shared application state. Every branch below overwrites all eight
		// flags in it, so the last profile built decides the flags left there.
		Bundle bundle = ComodoPimApplication.options;
		SaveMode save = SaveMode.create( );
		save.name = modeName;
		// 0 means automatic brightness, used when a light sensor exists
		int defaultBrightness = 0;
		boolean hasLightSensor = ReflectionUtil.hasLightSensor( context );
		if ( !hasLightSensor )
		{
			// Without a light sensor, the presets use the manual level 127 instead of 0, which
			// would mean automatic.
			defaultBrightness = 127;
		}

		// Mode names carry a leading space and a letter prefix and must match exactly. The same
		// literals are compared in diffModes and ModeApplyTask.
		if ( modeName.equals( " a_Normal Mode" ) )
		{
			// Presets a to c ignore any stored values. Timeouts are in milliseconds; here the
			// timeout is one minute.
			save.screenTimeout = 1 * 60 * 1000;
			save.brightness = defaultBrightness;
			save.vibrateMode = context.getString( R.string.battery_system_slient );
			save.wifiOn = true;
			// Mobile data is only turned on where it is supported.
			if ( ComodoPimApplication.hasSubscriber )
			{
				save.mobileDataOn = true;
			}
			else
			{
				save.mobileDataOn = false;
			}
			save.autoSync = false;
			save.hapticOn = false;
			save.bluetoothOn = false;
			save.title = context.getString( R.string.battery_lowly_save );
			save.description = context.getString( R.string.battery_lowly_save_explan );
			save.mode = 0;
			putFeatureFlags( bundle, true, true, true, true, true, true, true, true );
		}
		else if ( modeName.equals( " b_Power Saving Mode" ) )
		{
			save.screenTimeout = 30 * 1000;
			save.brightness = defaultBrightness;
			save.vibrateMode = context.getString( R.string.battery_system_slient );
			save.wifiOn = false;
			if ( ComodoPimApplication.hasSubscriber )
			{
				save.mobileDataOn = true;
			}
			else
			{
				save.mobileDataOn = false;
			}
			save.autoSync = false;
			save.hapticOn = false;
			save.bluetoothOn = false;
			save.title = context.getString( R.string.battery_middle_save );
			save.description = context.getString( R.string.battery_middle_save_explan );
			save.mode = 0;
			putFeatureFlags( bundle, true, true, true, true, true, true, true, true );
		}
		else if ( modeName.equals( " c_Economy Mode" ) )
		{
			save.screenTimeout = 15 * 1000;
			// 26 is a fixed manual level, which diffModes shows as 10% (26 * 100 / 255 rounds to
			// 10).
			save.brightness = 26;
			save.vibrateMode = context.getString( R.string.battery_system_off );
			save.wifiOn = false;
			save.mobileDataOn = false;
			save.autoSync = false;
			save.hapticOn = false;
			save.bluetoothOn = false;
			save.title = context.getString( R.string.battery_highly_save );
			save.description = context.getString( R.string.battery_highly_save_explan );
			save.mode = 0;
			putFeatureFlags( bundle, true, true, true, true, true, true, true, true );
		}
		else if ( modeName.equals( " d_Reading Mode" ) )
		{
			// Presets d to f start from the current system profile and lay over it only the fields
			// they manage. Those fields come from the stored mode when one exists, or from
			// defaults otherwise. mode is 1 for these presets and 0 for the fixed ones.
			save = SaveModeStore.readSystemProfile( context );
			if ( SaveModeStore.hasMode( context, modeName ) )
			{
				SaveMode mode = SaveModeStore.getOrCreateMode( context, modeName );
				save.screenTimeout = mode.screenTimeout;
				save.brightness = mode.brightness;
				save.wifiOn = mode.wifiOn;
			}
			else
			{
				save.screenTimeout = 10 * 60 * 1000;
				// The default reading level of 127 is shown as 50% by diffModes.
				save.brightness = 1 * 127;
				save.wifiOn = true;
			}
			save.name = modeName;
			save.title = context.getString( R.string.battery_reading_save );
			save.mode = 1;
			save.description = context.getString( R.string.battery_reading_save_explan );
			// The flags are, in order: screen timeout, brightness, vibration, WiFi, mobile
			// network, Bluetooth, auto sync and touch feedback. Reading mode sets only timeout,
			// brightness and WiFi.
			putFeatureFlags( bundle, true, true, false, true, false, false, false, false );
		}
		else if ( modeName.equals( " e_Metting Mode" ) )
		{
			save = SaveModeStore.readSystemProfile( context );
			if ( SaveModeStore.hasMode( context, modeName ) )
			{
				SaveMode mode = SaveModeStore.getOrCreateMode( context, modeName );
				save.vibrateMode = mode.vibrateMode;
			}
			else
			{
				save.vibrateMode = context.getString( R.string.battery_system_on );
			}
			save.name = modeName;
			save.title = context.getString( R.string.battery_meeting_save );
			save.description = context.getString( R.string.battery_meeting_save_explan );
			save.mode = 1;
			// Meeting mode sets only the vibration flag.
			putFeatureFlags( bundle, false, false, true, false, false, false, false, false );
		}
		else if ( modeName.equals( " f_Gaming Mode" ) )
		{
			save = SaveModeStore.readSystemProfile( context );
			if ( SaveModeStore.hasMode( context, modeName ) )
			{
				SaveMode mode = SaveModeStore.getOrCreateMode( context, modeName );
				save.brightness = mode.brightness;
				save.wifiOn = mode.wifiOn;
				save.bluetoothOn = mode.bluetoothOn;
			}
			else
			{
				save.brightness = 255;
				save.wifiOn = true;
				save.bluetoothOn = false;
			}
			save.name = modeName;
			save.title = context.getString( R.string.battery_gaming_save );
			save.description = context.getString( R.string.battery_gaming_save_explan );
			save.mode = 1;
			// Gaming mode sets brightness, WiFi and Bluetooth.
			putFeatureFlags( bundle, false, true, false, true, false, true, false, false );
		}
		else
		{
			// Any other name is treated as a user profile that SaveModeStore loads or creates,
			// with all flags on.
			save = SaveModeStore.getOrCreateMode( context, modeName );
			putFeatureFlags( bundle, true, true, true, true, true, true, true, true );
		}
		return save;
	}

	/**
	 * Put true or false to the specific feature in mode.
	 */
	public static void putFeatureFlags( Bundle bundle, boolean screenTimeout, boolean brightness, boolean vibration, boolean wifi, boolean mobile,
			boolean bluetooth, boolean autoSync, boolean hapticOn )
	{
		// The keys are fixed English labels; any reader of the bundle must use the same strings.
		bundle.putBoolean( "Screen Timeout", screenTimeout );
		bundle.putBoolean( "Brightness", brightness );
		bundle.putBoolean( "Vibration Alert", vibration );
		bundle.putBoolean( "WiFi", wifi );
		bundle.putBoolean( "Mobile Network", mobile );
		bundle.putBoolean( "Bluetooth", bluetooth );
		bundle.putBoolean( "Auto Sync", autoSync );
		bundle.putBoolean( "Touch Feedback", hapticOn );
	}

	public static String diffModes( Context context, SaveMode oldProfile, SaveMode newProfile )
	{
		StringBuffer sb = new StringBuffer( );
		// Silent state is handled apart from the profiles. Switching to the meeting mode reports a
		// change when the stored silent flag differs from the live ringer state. When the current
		// mode is the meeting mode and the device is silent, leaving it reports silent as turned
		// off.
		if ( " e_Metting Mode".equals( newProfile.name ) )
		{
			boolean isSilent = SaveModeStore.isSilent( context );// silent mode
			boolean currentSilent = SystemToggles.isSilentMode( context );
			if ( isSilent != currentSilent )
			{
				appendChange( sb,
						context.getString( R.string.battery_slient ),
						isSilent ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
			}
		}
		else if ( " e_Metting Mode".equals( SaveMode.getCurrent( ).name ) )
		{
			boolean currentSilent = SystemToggles.isSilentMode( context );
			if ( currentSilent )
			{
				appendChange( sb, context.getString( R.string.battery_slient ), context.getString( R.string.battery_system_off ) );
			}
		}
		if ( oldProfile.screenTimeout != newProfile.screenTimeout )
		{
			// Timeouts are stored in milliseconds but formatted from whole seconds, so 30000 is
			// passed on as 30.
			appendChange( sb,
					context.getString( R.string.battery_screen_timeout ),
					TimeUtil.formatDurationShort( context, newProfile.screenTimeout / 1000 ) );
		}
		// Brightness counts as changed when it crosses between automatic (zero or less) and
		// manual. When both values are manual, it counts as changed only if the rounded
		// percentages differ. For example, 25 and 26 both round to 10% and give no row, while 26
		// and 127 give 10% and 50%.
		if ( ( newProfile.brightness <= 0 && oldProfile.brightness > 0 )
				|| ( newProfile.brightness > 0 && oldProfile.brightness <= 0 )
				|| ( newProfile.brightness > 0 && oldProfile.brightness > 0 && Math.round( newProfile.brightness * 100.0 / 255.0 ) != Math.round( oldProfile.brightness * 100.0 / 255.0 ) ) )
		{
			if ( newProfile.brightness <= 0 && oldProfile.brightness <= 0 )
			{
			}
			else
			{
				if ( newProfile.brightness <= 0 )
				{
					// Automatic brightness is shown as the fixed text Auto, not as a string
					// resource.
					appendChange( sb, context.getString( R.string.battery_screen_brightness ), "Auto" );
				}
				else
				{
					appendChange( sb,
							context.getString( R.string.battery_screen_brightness ),
							Math.round( newProfile.brightness * 100 / 255.0f ) + "%" );
				}
			}
		}
		// The value shown is the new profile's stored label as it stands.
		if ( !oldProfile.vibrateMode.equals( newProfile.vibrateMode ) )
		{
			appendChange( sb, context.getString( R.string.battery_vibrate ), newProfile.vibrateMode );
		}
		// Mobile data changes are reported only when hasSubscriber is set, matching ModeApplyTask,
		// which only then changes mobile data.
		if ( ComodoPimApplication.hasSubscriber )
		{
			if ( oldProfile.mobileDataOn != newProfile.mobileDataOn )
			{
				appendChange( sb,
						context.getString( R.string.battery_mobile_network ),
						newProfile.mobileDataOn ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
			}
		}
		if ( oldProfile.wifiOn != newProfile.wifiOn )
		{
			appendChange( sb,
					context.getString( R.string.battery_wifi ),
					newProfile.wifiOn ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
		}
		if ( oldProfile.autoSync != newProfile.autoSync )
		{
			appendChange( sb,
					context.getString( R.string.battery_auto_sync ),
					newProfile.autoSync ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
		}
		if ( oldProfile.bluetoothOn != newProfile.bluetoothOn )
		{
			appendChange( sb,
					context.getString( R.string.battery_blue_tooth ),
					newProfile.bluetoothOn ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
		}
		if ( oldProfile.hapticOn != newProfile.hapticOn )
		{
			appendChange( sb,
					context.getString( R.string.battery_touch_feedback ),
					newProfile.hapticOn ? context.getString( R.string.battery_system_on ) : context.getString( R.string.battery_system_off ) );
		}

		// An empty result means the profiles match on every compared setting, and isModeUnchanged
		// relies on this.
		return sb.toString( );
	}

	private static void appendChange( StringBuffer sb, String name, String value )
	{
		// Labels and values must not contain "," or ";", because OptimizeViewFactory splits on
		// them.
		sb.append( name ).append( "," ).append( value ).append( ";" );
	}

	private static boolean isAutoBrightness( ContentResolver cr )
	{
		try
		{
			// 1 is the automatic value of SCREEN_BRIGHTNESS_MODE; a missing setting counts as
			// manual.
			return Settings.System.getInt( cr, Settings.System.SCREEN_BRIGHTNESS_MODE ) == 1;
		}
		catch ( Settings.SettingNotFoundException e )
		{
			e.printStackTrace( );
		}
		return false;
	}

	public static void applyBrightness( SaveMode mode, Context context, Handler handler )
	{
		// For zero or less, 127 is still posted as the manual level before the mode is set to
		// automatic. Positive values are posted as they are.
		if ( mode.brightness > 0 )
		{
			postBrightnessBroadcast( mode.brightness, context, handler );
		}
		else
		{
			postBrightnessBroadcast( 127, context, handler );
		}
		updateBrightnessMode( mode.brightness, context );
	}

	public static void applyBrightnessLevel( int brightness, Context context, Handler handler )
	{
		// Works the same way as applyBrightness, but takes a bare level instead of a SaveMode.
		if ( brightness > 0 )
		{
			postBrightnessBroadcast( brightness, context, handler );
		}
		else
		{
			postBrightnessBroadcast( 127, context, handler );
		}
		updateBrightnessMode( brightness, context );
	}

	/**
	 * Post a broadcast that sets the device's brightness level.
	 */
	public static void postBrightnessBroadcast( int brightness, Context context, Handler handler )
	{
		// Nothing is posted for zero or less, or when there is no handler. The broadcast itself
		// runs later on the handler's thread.
		if ( brightness > 0 )
		{
			if ( handler != null )
			{
				handler.post( new BrightnessBroadcastTask( brightness, context ) );
			}
		}
	}

	private static void updateBrightnessMode( int brightness, Context context )
	{
		// Zero or less switches the system to automatic brightness. Otherwise the mode is set to
		// manual before the level is written. Each write is followed by notifyChange on its
		// setting URI so that observers see it.
		if ( brightness <= 0 )
		{
			Uri uri = Settings.System.getUriFor( Settings.System.SCREEN_BRIGHTNESS_MODE );
			Settings.System.putInt( context.getContentResolver( ), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC );
			context.getContentResolver( ).notifyChange( uri, null );
		}
		else
		{
			Uri modeUri = Settings.System.getUriFor( Settings.System.SCREEN_BRIGHTNESS_MODE );
			Settings.System.putInt( context.getContentResolver( ), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL );
			context.getContentResolver( ).notifyChange( modeUri, null );
			Uri brightnessUri = Settings.System.getUriFor( Settings.System.SCREEN_BRIGHTNESS );
			Settings.System.putInt( context.getContentResolver( ), Settings.System.SCREEN_BRIGHTNESS, brightness );
			context.getContentResolver( ).notifyChange( brightnessUri, null );
		}
	}

	public static String formatDuration( int duration )
	{
		// Takes milliseconds. Up to 60 seconds the result is in seconds; anything longer is in
		// whole minutes rounded down, so 90000 gives "1m" and 60000 gives "60s".
		int second = duration / 1000;
		if ( second <= 60 )
		{
			return second + "s";
		}
		else
		{
			return second / 60 + "m";
		}
	}

	public static boolean isModeUnchanged( SaveMode saveMode, SaveMode profile, BaseUIActivity context )
	{
		// profile is passed as the old profile and saveMode as the new one. Because diffModes also
		// checks the live silent state and the current mode, two identical profiles can still
		// count as changed.
		String diffModes = PowerModeUtil.diffModes( context, profile, saveMode );
		if ( diffModes.length( ) == 0 )
		{
			return true;
		}
		return false;
	}
}
