/*
 * Static UI helpers: a short toast, a state-change broadcast gated by a setting, display metrics
 * for an activity, and a status-bar notification. Every notification uses id 20001, so each one
 * replaces the previous one. Sound and vibration are added only between 9:01 and 22:59.
 */
package com.alvinix.batteryprotector.charge;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvinix.batterysaver.R;

import java.util.Calendar;

/**
 * 通知和Toast显示<br>
 */
public final class Notifier
{
    public static void showToast(Context context, int id)
    {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通知栏开启时，广播通知状态改变
     */
    public static void broadcastChange(Context context)
    {
        // The broadcast goes out only while the notification setting is on, and carries a "data"
        // extra of true.
        if (BatterySettings.getInstance().notificationOpen)
        {
            Intent notifiInfo = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED");
            notifiInfo.putExtra("data", true);
            context.sendBroadcast(notifiInfo);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void showNotification(Context context, int infoId, int titleId)
    {
        String infoDesc = context.getString(infoId);
        String title = context.getString(titleId);
        // Wraps an empty Intent, which names no target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        Notification notifi = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(infoDesc)
                .setWhen(System.currentTimeMillis()).setContentTitle(infoDesc).setContentText(title).setContentIntent(pendingIntent).build();
        notifi.tickerText = infoDesc;
        notifi.icon = R.drawable.ic_launcher;
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // 只在9点到23点之间使用声音和振动
        if (hour > 9 || (hour == 9 && minute > 0))
        {
            if (hour < 23)
            {
                notifi.defaults = Notification.DEFAULT_ALL;
            }
        }
        // Replaces any flags, so the notification clears when tapped.
        notifi.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so a new call updates the existing notification instead of adding another.
        manager.notify(20001, notifi);
    }
}
