/*
 * Delayed job that asks BatteryService to re-run its auto-save check by sending
 * ACTION_MODE_AUTO_CHECK, which BatteryStateReceiver turns into a checkAutoSave call.
 */
package com.alvinix.batteryprotector.service;

import android.content.Context;
import android.content.Intent;

final class ModeCheckTask
    implements Runnable
{

    final TaskService service;
    private final Context context;

    ModeCheckTask(TaskService service, Context context)
    {
        super();
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run()
    {
        try
        {
            context.sendBroadcast(new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK"));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
