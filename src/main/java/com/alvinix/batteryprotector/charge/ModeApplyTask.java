/*
 * Pushes the settings of a SaveMode onto the device: screen timeout, brightness, vibrate
 * behaviour, Wi-Fi, mobile data, master auto-sync, Bluetooth and haptic feedback. Brightness goes
 * through PowerModeUtil.applyBrightness, which posts a broadcast on the given handler and writes
 * the system brightness mode. The Wi-Fi, mobile data, sync, Bluetooth and haptic steps each sit in
 * their own try block, so one failing toggle is logged and the rest still run. The timeout,
 * brightness and vibrate steps are not guarded this way.
 */
package com.alvinix.batteryprotector.charge;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batterysaver.R;

// 功能：模式被执行的任务

final class ModeApplyTask implements Runnable
{
	private final SaveMode mode;
	private final Context context;
	private final Handler handler;

	ModeApplyTask( SaveMode mode, Context context, Handler handler )
	{
		this.mode = mode;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run( )
	{
		// Only for the meeting mode, the stored silent flag is handed to
		// SystemToggles.setVibrateEnabled before the other settings are written.
		if ( " e_Metting Mode".equals( mode.name ) )
		{
			boolean silent = SaveModeStore.isSilent( context );
			SystemToggles.setVibrateEnabled( silent, context );
		}
		Settings.System.putInt( context.getContentResolver( ), Settings.System.SCREEN_OFF_TIMEOUT, mode.screenTimeout );
		PowerModeUtil.applyBrightness( mode, context, handler );

		// vibrate setting: off, only in silent mode, or on
		AudioManager audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		int vibrateSetting;
		// vibrateMode holds a localized label, so it is matched against the same string resources.
		// Any label other than the off and silent ones maps to VIBRATE_SETTING_ON.
		if ( mode.vibrateMode.equals( context.getString( R.string.battery_system_off ) ) )
		{
			vibrateSetting = AudioManager.VIBRATE_SETTING_OFF;
		}
		else if ( mode.vibrateMode.equals( context.getString( R.string.battery_system_slient ) ) )
		{
			vibrateSetting = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
		}
		else
		{
			vibrateSetting = AudioManager.VIBRATE_SETTING_ON;
		}
		// Any ringer mode other than normal, silent included, is switched to vibrate; normal stays
		// normal.
		audioManager.setRingerMode( audioManager.getRingerMode( ) != AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE
				: AudioManager.RINGER_MODE_NORMAL );
		audioManager.setVibrateSetting( AudioManager.VIBRATE_TYPE_RINGER, vibrateSetting );
		// The vibrate_in_silent system setting becomes 0 only when the vibrate setting is off, and
		// 1 otherwise.
		Settings.System.putInt( context.getContentResolver( ), "vibrate_in_silent", vibrateSetting == AudioManager.VIBRATE_SETTING_OFF ? 0 : 1 );

		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
			if ( mode.wifiOn )
			{
				wifiManager.setWifiEnabled( true );
			}
			else
			{
				wifiManager.setWifiEnabled( false );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		// Mobile data is only changed when hasSubscriber is set. Above API level 8
		// TelephonyManager is called directly; older levels reach ITelephony through reflection on
		// getITelephony.
		if ( ComodoPimApplication.hasSubscriber )
		{
			try
			{
				if ( Build.VERSION.SDK_INT > 8 )
				{
					( (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ) ).setDataEnabled( mode.mobileDataOn );
				}
				else
				{
					ITelephony iTelephony = (ITelephony) ReflectionUtil.invokeMethod(
							(TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ), "getITelephony" );
					if ( mode.mobileDataOn )
					{
						iTelephony.enableDataConnectivity( context.getPackageName( ) );
					}
					else
					{
						iTelephony.disableDataConnectivity( context.getPackageName( ) );
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace( );
			}
		}

		try
		{
			ContentResolver.setMasterSyncAutomatically( mode.autoSync );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter( );
			if ( adapter != null )
			{
				if ( mode.bluetoothOn )
				{
					adapter.enable( );
				}
				else
				{
					adapter.disable( );
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		try
		{
			Settings.System.putInt( context.getContentResolver( ), Settings.System.HAPTIC_FEEDBACK_ENABLED, mode.hapticOn ? 1 : 0 );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
	}

}
