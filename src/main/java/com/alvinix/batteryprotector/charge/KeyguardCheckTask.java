/*
 * Waits ten seconds on its own thread. If the keyguard is still in restricted-input mode after
 * that, it asks the owner to save its auto-close state.
 */
package com.alvinix.batteryprotector.charge;

//功能：检查锁屏的任务

final class KeyguardCheckTask implements Runnable
{
	final IntelligentModeManager owner;

	KeyguardCheckTask( IntelligentModeManager owner )
	{
		this.owner = owner;
	}

	@Override
	public final void run( )
	{
		try
		{
			Thread.sleep( 10000 );
		}
		catch ( InterruptedException e )
		{
		}
		if ( ReflectionUtil.isKeyguardLocked( owner.context ) )
		{
			owner.saveAutoCloseState( );
		}
	}
}
