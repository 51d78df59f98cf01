/*
 * Runs on the UI thread and writes the animator's src, padded to two digits, to the view; for
 * example, 7 shows as "07". The value is read when this runs, not when it is posted.
 */
package com.alvinix.batteryprotector.charge;

//功能：更新LED数字的任务

final class LedDigitUpdater implements Runnable
{
	final LedDigitAnimator animator;

	LedDigitUpdater( LedDigitAnimator animator )
	{
		this.animator = animator;
	}

	@Override
	public final void run( )
	{
		if ( animator.src < 10 )
		{
			animator.view.setLedText( "0" + animator.src );
		}
		else
		{
			animator.view.setLedText( String.valueOf( animator.src ) );
		}
	}
}
