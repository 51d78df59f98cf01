/*
 * List view that can draw an extra header view over its rows. onMeasure measures the header after
 * the list itself, and dispatchDraw draws it after the rows so it sits on top.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView 
{
	private View headerView;

	private boolean drawHeader;
	
	
	public PinnedHeaderListView(Context context) 
	{
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }
	
	public static void init() 
	{
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
		// drawHeader may only be true while headerView is non-null, since drawChild is given the
		// view directly.
		if (drawHeader) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
