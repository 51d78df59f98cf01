/*
 * Expands or collapses one row's detail layout in the charge record list. The row's state lives in
 * the activity's checkedStates list at this row's position. Expanding shows the layout, swaps the
 * arrow and divider drawables, and schedules a scroll to the row; collapsing hides the layout and
 * restores the drawables.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinix.batterysaver.R;

final class ExpandToggleListener implements View.OnClickListener {
    final ChargeValueRecordActivity activity;
    private final ImageView arrowIcon;
    private final View divider;
    private final LinearLayout layout;
    private final int position;

    ExpandToggleListener(final ChargeValueRecordActivity activity, final int position, final LinearLayout layout, final ImageView arrowIcon, final View divider) {
        super();
        this.activity = activity;
        this.position = position;
        this.layout = layout;
        this.arrowIcon = arrowIcon;
        this.divider = divider;
    }

    @Override
    public final void onClick(final View view) {
        // checkedStates must hold a Boolean at this position; a missing index throws, and a null
        // entry throws when unboxed.
        if(!((Boolean) this.activity.checkedStates.get(this.position)).booleanValue()) {
            this.layout.setVisibility(View.VISIBLE);
            // The 100 ms delay lets the newly visible layout be measured before
            // ScrollToPositionRunnable scrolls to the row.
            new Handler().postDelayed(new ScrollToPositionRunnable(this, this.position), 100);
            this.arrowIcon.setImageResource(R.drawable.list_line_collapse);
            this.divider.setBackgroundResource(R.drawable.intelligent_expand_bg_bottom);
            // Remove followed by add at the same index replaces the entry in place, so the list
            // keeps one entry per row.
            this.activity.checkedStates.remove(this.position);
            this.activity.checkedStates.add(this.position, Boolean.valueOf(true));
            return;
        }

        this.layout.setVisibility(View.GONE);
        this.arrowIcon.setImageResource(R.drawable.list_line_expand);
        this.divider.setBackgroundResource(R.drawable.list_line);
        this.activity.checkedStates.remove(this.position);
        this.activity.checkedStates.add(this.position, Boolean.valueOf(false));
    }
}
