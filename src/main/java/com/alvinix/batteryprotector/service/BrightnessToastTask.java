/*
 * Shows which brightness level the widget just selected as a toast-style dialog. The text is built
 * from a format string that combines the screen label with the name at the chosen index of the
 * brightness names array. The task then starts ToastDialogActvity in a new task.
 */
package com.alvinix.batteryprotector.service;

import android.content.Context;
import android.content.Intent;

import com.alvinix.batterysaver.R;

final class BrightnessToastTask
    implements Runnable
{

    final WidgetEventReceiver receiver;
    private final Context context;
    /**
     * Index into the brightness names array; WidgetEventReceiver passes a level from 0 to 4 with a
     * light sensor or 0 to 3 without, so the array must have at least that many entries.
     */
    private final int index;

    BrightnessToastTask(WidgetEventReceiver receiver, Context context, int index)
    {
        super();
        this.receiver = receiver;
        this.context = context;
        this.index = index;
    }

    @Override
    public final void run()
    {
        String text = context.getString(R.string.battery_widget_screen_info, new Object[] {
            context.getResources().getString(R.string.battery_widget_label_screen), context.getResources().getStringArray(R.array.battery_widget_screen_vaues_name)[index]
        });
        // The flag is set before the dialog starts, so other code can tell that a toast is on its
        // way.
        ComodoPimApplication.toastPending = true;
        Intent intent = new Intent(context, com.alvinix.batteryprotector.ui.activity.ToastDialogActvity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the context here comes from a broadcast
        // receiver, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("toast_text", text);
        context.startActivity(intent);
    }
}
