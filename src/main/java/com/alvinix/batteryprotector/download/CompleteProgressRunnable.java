/*
 * Fills the download's progress dialog to 100, reading the dialog from the task's field at the
 * moment it runs.
 */
package com.alvinix.batteryprotector.download;

final class CompleteProgressRunnable implements Runnable {
    final DownloadTask task;

    CompleteProgressRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.progressDialog.setProgress(100);
    }
}
