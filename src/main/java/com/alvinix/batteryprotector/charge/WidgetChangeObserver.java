/*
 * Content observer that sends the widget-change broadcast on each change it is told about, whether
 * or not the change is its own. The handler passed in chooses the thread that onChange runs on.
 */
package com.alvinix.batteryprotector.charge;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

public final class WidgetChangeObserver extends ContentObserver
{

    private Context context;

    public WidgetChangeObserver(Context context, Handler handler)
    {
        super(handler);
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        context.sendBroadcast(new Intent("com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
    }

}
