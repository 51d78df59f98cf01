/*
 * Builds the view shown when switching profiles. It starts with a toast line rendered from HTML
 * with clickable links, followed by one row per setting that differs between the old and new
 * SaveMode. The rows come from PowerModeUtil.diffModes, whose "name,value;" string is split on ";"
 * and then on ",".
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

//功能：优化界面的写法

public final class OptimizeViewFactory
{
	/**
	 * Singleton of factory.
	 */
	private static OptimizeViewFactory instance;

	private OptimizeViewFactory( )
	{
	}

	public static OptimizeViewFactory getInstance( )
	{
		if ( instance == null )
		{
			instance = new OptimizeViewFactory( );
		}
		return instance;
	}

	public static LinearLayout createOptimizeView( Context context, SaveMode oldProfile, SaveMode newProfile, String toastText )
	{
		LayoutInflater inflater = LayoutInflater.from( context );
		LinearLayout view = (LinearLayout) inflater.inflate( R.layout.battery_optimize_view, null );

		TextView tvToast = (TextView) view.findViewById( R.id.optimize_toast_text );
		tvToast.setText( Html.fromHtml( toastText ) );
		tvToast.setMovementMethod( LinkMovementMethod.getInstance( ) );

		String diffModes = PowerModeUtil.diffModes( context, oldProfile, newProfile );
		String items[] = diffModes.split( ";" );
		for ( int i = 0; i < items.length; i++ )
		{
			View item = inflater.inflate( R.layout.battery_item_optimize, null );
			TextView itemName = (TextView) item.findViewById( R.id.item_name );
			TextView itemValue = (TextView) item.findViewById( R.id.item_value );
			String split[] = items[i].split( "," );
			// A piece with fewer than two parts still adds a row but leaves its texts unset. One
			// such piece is the single empty string that split returns when there are no
			// differences.
			if ( split.length >= 2 )
			{
				itemName.setText( split[0] );
				itemValue.setText( split[1] );
			}
			view.addView( item );
		}
		return view;
	}
}
