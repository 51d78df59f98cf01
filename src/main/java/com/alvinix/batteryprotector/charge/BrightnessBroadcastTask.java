/*
 * Sends one broadcast that carries a brightness level in the "data" extra. PowerModeUtil posts it
 * to a handler, and only for levels above zero.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.content.Intent;

// 功能：广播发送屏幕亮度变化的任务

final class BrightnessBroadcastTask implements Runnable
{
	private final int brightness;
	private final Context context;

	BrightnessBroadcastTask( int brightness, Context context )
	{
		this.brightness = brightness;
		this.context = context;
	}

	@Override
	public final void run( )
	{
		Intent intent = new Intent( "com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS" );
		intent.putExtra( "data", brightness );
		context.sendBroadcast( intent );
	}

}
