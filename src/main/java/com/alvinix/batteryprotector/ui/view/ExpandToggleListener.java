/*
 * Expands a collapsed row or collapses an expanded one by testing expandRootView's visibility;
 * clicks while the checkbox is unchecked do nothing.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * 扩展项折叠单击事件监听
 */
final class ExpandToggleListener implements View.OnClickListener {

    final ExpandView owner;

    ExpandToggleListener(ExpandView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkBox.isChecked()) {
            ExpandView.setExpanded(owner, owner.expandRootView.getVisibility() != View.VISIBLE);
        }
    }
}
