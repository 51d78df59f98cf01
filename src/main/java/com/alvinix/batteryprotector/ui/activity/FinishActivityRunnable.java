/*
 * Closes the held toast dialog activity whenever the runnable runs, whether posted to a handler or
 * run directly.
 */
package com.alvinix.batteryprotector.ui.activity;

final class FinishActivityRunnable implements Runnable {
    final ToastDialogActvity activity;

    FinishActivityRunnable(final ToastDialogActvity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
