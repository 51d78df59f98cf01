/*
 * When run, smoothly scrolls the activity's list to the stored row, reaching the list through the
 * toggle listener's activity. ExpandToggleListener posts it with a delay after expanding a row.
 */
package com.alvinix.batteryprotector.ui.activity;

final class ScrollToPositionRunnable implements Runnable {
    final ExpandToggleListener toggleListener;
    private final int position;

    ScrollToPositionRunnable(final ExpandToggleListener toggleListener, final int position) {
        super();
        this.toggleListener = toggleListener;
        this.position = position;
    }

    @Override
    public final void run() {
        this.toggleListener.activity.listView.smoothScrollToPosition(this.position);
    }
}
