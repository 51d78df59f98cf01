/*
 * Advances a progress dialog by one step when run, using the dialog captured at construction
 * rather than the task's current field.
 */
package com.alvinix.batteryprotector.download;

import com.alvinix.batteryprotector.uilib.view.ProgressBarDialog;

final class IncrementProgressRunnable implements Runnable {
    final DownloadTask task;
    private final ProgressBarDialog dialog;

    IncrementProgressRunnable(DownloadTask task, ProgressBarDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.incrementProgress();
    }
}
