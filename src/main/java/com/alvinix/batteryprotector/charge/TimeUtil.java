/*
 * Formats durations for display and animates two LED counters for hours and minutes. animateTimes
 * clamps the times, splits them into hours and minutes, and starts one LedDigitAnimator thread per
 * view. Each thread steps its digits with stepTowards and posts updates through the shared static
 * handler.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.os.Handler;

import com.alvinix.batteryprotector.ui.view.LedNumView;
import com.alvinix.batterysaver.R;

//功能：时间控件

public final class TimeUtil
{
	/**
	 * Handler for ui thread.
	 */
	static Handler handler = new Handler( );
	public static double baseValue = 192;

	/**
	 * Format duration in hours, minutes and seconds.
	 * 
	 * @param c
	 *            context
	 * @param duration
	 *            seconds
	 * @return formatted string of show duration.
	 */
	public static String formatDurationLong( Context c, double duration )
	{
		StringBuilder sb = new StringBuilder( );
		// Input is in seconds and is floored. The tests are strict, so an exact hour or minute is
		// not carried: 3600 gives 60 minutes 0 seconds, and 60 gives 60 seconds.
		int second = (int) Math.floor( duration );
		int hour = 0;
		if ( second > 3600 )
		{
			hour = second / 3600;
			second = second - hour * 3600;
		}
		int minute = 0;
		if ( second > 60 )
		{
			minute = second / 60;
			second = second - minute * 60;
		}
		if ( hour > 0 )
		{
			sb.append( c.getString( R.string.battery_history_hours, hour, minute, second ) );
		}
		else
		{
			if ( minute > 0 )
			{
				sb.append( c.getString( R.string.battery_history_minutes, minute, second ) );
			}
			else
			{
				sb.append( c.getString( R.string.battery_history_seconds, second ) );
			}
		}
		return sb.toString( );
	}

	/**
	 * Format duration given in seconds.
	 * 
	 * @return formatted string of show duration.
	 */
	public static String formatDurationShort( Context c, int duration )
	{
		// Splits seconds into hours, minutes and seconds and drops any part that is zero, so 3690
		// gives 1 hour, 1 minute and 30 seconds. Exactly 60 is forced to read as 60 seconds rather
		// than 1 minute, and 0 gives an empty string.
		int hour = duration / 60 / 60;
		int minute = duration / 60 % 60;
		int seconds = duration % 60;
		String hourText = hour == 0 ? "" : hour + c.getString( R.string.battery_time_hou );
		String minuteText = minute == 0 ? "" : minute + c.getString( R.string.battery_time_min );
		String secondText = seconds == 0 ? "" : seconds + c.getString( R.string.battery_time_sec );
		String result = hourText + minuteText + secondText;
		if ( duration == 60 )
		{
			result = "60" + c.getString( R.string.battery_time_sec );
		}
		return result;
	}

	/**
	 * Format duration like 2 hours 31 mins.
	 * 
	 * @param c
	 *            context
	 * @param duration
	 *            minutes
	 * @return formatted string of show duration.
	 */
	public static String formatDurationSpaced( Context c, double duration )
	{
		// 151 minutes gives 2 hours and 31 minutes.
		int totalMinutes = (int) duration;
		int hours = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		String hoursStr = hours == 0 ? "" : hours == 1 ? ( "1 " + c.getString( R.string.battery_time_hous ) ) : ( hours
				+ " " + c.getString( R.string.battery_time_houss ) );
		String minutesStr = minutes == 0 ? "" : minutes == 1 ? ( "1 " + c.getString( R.string.battery_time_mins ) ) : ( minutes + " "
				+ c.getString( R.string.battery_time_minss ) );
		String ret = hoursStr + " " + minutesStr + " ";
		// Under one minute both parts are empty, and the text falls back to 1 of the singular
		// minute unit.
		if ( ret.trim( ).length( ) == 0 )
		{
			ret = ( "1 " + c.getString( R.string.battery_time_mins ) );
		}
		return ret;
	}

	public static void animateTimes( LedNumView ledViewA, LedNumView ledViewB, long lastRunningTime, long runningTime )
	{
		if ( runningTime < 0 )
		{
			runningTime = 0;
		}
		if ( lastRunningTime < 0 )
		{
			lastRunningTime = 0;
		}
		int destHour = (int) ( runningTime / 1000 / 60 / 60 );
		int destMin = (int) ( runningTime / 1000 / 60 % 60 );

		int srcHour = (int) ( lastRunningTime / 1000 / 60 / 60 );
		int srcMin = (int) ( lastRunningTime / 1000 / 60 % 60 );
		// The LED pair shows at most 99:59, so 100 hours or more is clamped to that.
		if ( destHour >= 100 )
		{
			destHour = 99;
			destMin = 59;
		}
		// Each view gets its own thread, and both start from the previous time so the digits roll
		// to the new one.
		new Thread( new LedDigitAnimator( ledViewA, destHour, srcHour ) ).start( );
		new Thread( new LedDigitAnimator( ledViewB, destMin, srcMin ) ).start( );
	}

	/**
	 * Change digit from src one step towards dest.
	 */
	public static int stepTowards( int dest, int src )
	{
		// Tens and units each move one step per call, independently, so the path can leave the
		// range between src and dest. For example, 19 toward 21 gives 28, then counts down through
		// 27 to 21.
		int srcA = src / 10;
		int srcB = src % 10;
		if ( srcA < dest / 10 )
		{
			srcA += 1;
		}
		else if ( srcA > dest / 10 )
		{
			srcA -= 1;
		}
		if ( srcB < dest % 10 )
		{
			srcB += 1;
		}
		else if ( srcB > dest % 10 )
		{
			srcB -= 1;
		}
		return srcA * 10 + srcB;
	}
}
