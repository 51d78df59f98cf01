/*
 * Closes the disclaimer screen without storing acceptance, so the flag stays unset and nothing
 * else starts.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

final class DisclaimerCancelListener implements View.OnClickListener {
    final DisclaimerActivity activity;

    DisclaimerCancelListener(final DisclaimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
