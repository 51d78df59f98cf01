/*
 * Calls the stored Reloadable's reload() for each message with what 0 and ignores other codes.
 * sendRefreshMessage sends such a message, so reload runs on the Looper thread that created this
 * handler.
 */
package com.alvinix.batteryprotector.ui.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvinix.Reloadable;

/**
 * 列表数据刷新
 * 
 * 
 */
public final class RefreshHandler extends Handler {

    private Reloadable listener;

    public RefreshHandler(Reloadable listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                listener.reload();
                break;
            default:
        }
        super.handleMessage(msg);
    }

    public void sendRefreshMessage() {
        Log.i("ListViewHandler", "sendRefreshMessage()");
        Message message = new Message();
        message.what = 0;
        sendMessage(message);
    }

}
