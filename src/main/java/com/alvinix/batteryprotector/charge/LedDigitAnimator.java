/*
 * Runs on a background thread and moves a two-digit counter one step every 200 ms from src toward
 * dest. After each step it posts an LedDigitUpdater to the UI handler, so the view shows every
 * value along the way.
 */
package com.alvinix.batteryprotector.charge;

import com.alvinix.batteryprotector.ui.view.LedNumView;

public final class LedDigitAnimator implements Runnable
{

	/**
	 * A led number view.
	 */
	LedNumView view;
	/**
	 * Destination of led digital.
	 */
	private int dest;
	/**
	 * Source of led digital.
	 */
	int src;

	public LedDigitAnimator( LedNumView view, int dest, int src )
	{
		this.view = view;
		this.dest = dest;
		this.src = src;
	}

	@Override
	public final void run( )
	{
		while ( src != dest )
		{
			src = TimeUtil.stepTowards( dest, src );
			TimeUtil.handler.post( new LedDigitUpdater( this ) );
			try
			{
				Thread.sleep( 200 );
			}
			catch ( InterruptedException e )
			{
				e.printStackTrace( );
			}
		}
	}

}
