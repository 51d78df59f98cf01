/*
 * Logs the view's visibility value at verbose level under a fixed tag on every focus change, e.g.
 * 0 for VISIBLE. Gaining and losing focus log the same thing.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.util.Log;
import android.view.View;

final class FocusLogListener implements View.OnFocusChangeListener {
    final WhatsNewScrollActivity activity;

    FocusLogListener(final WhatsNewScrollActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        Log.v("=sl.i=", view.getVisibility() + "=");
    }
}
