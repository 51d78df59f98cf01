/*
 * Finishes a tab switch when the highlight slide ends: the selected item gets its selected icon
 * and green text, the sliding image is hidden and the main view is rebuilt from the current page.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinix.NavItem;

final class TabAnimationListener implements Animation.AnimationListener {
	final BaseNavigationActivity activity;
	
	TabAnimationListener(BaseNavigationActivity baseActivity) {
		activity = baseActivity;
	}

	public final void onAnimationStart(Animation animation) {
	}
	
	public final void onAnimationRepeat(Animation animation) {
	}

	
	public final void onAnimationEnd(Animation animation) {
		NavItem item = activity.getSelectedItem();
		View view = activity.findNavigationViewById(item.id);
		
		ImageView icon = BaseNavigationActivity.getItemIcon(view);
		TextView text = BaseNavigationActivity.getItemText(view);
		icon.setImageResource(item.selectedIcon);
		text.setTextColor(Color.GREEN);
		
		activity.pushBgView.setVisibility(View.GONE);
		// Removing first keeps the old page from staying beside the new one that attachMainView
		// adds.
		activity.mainView.removeAllViews();
		activity.attachMainView();
	}
}
