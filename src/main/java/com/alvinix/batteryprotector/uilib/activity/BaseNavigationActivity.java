/*
 * Adds page switching to the navigation bar: each tab index maps to one page view from
 * createViews, and a click slides a highlight image toward the tapped tab, after which the
 * animation listener swaps that page into the main view. Tab changes go to an optional listener
 * and to the page being left, while pause, resume and destroy are passed on to the pages.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alvinix.NavItem;
import com.alvinix.batteryprotector.uilib.view.BaseListLayout;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseNavigationActivity extends BaseUIActivity implements TabHost.OnTabChangeListener {
	/**
	 * Slider offset where the last slide ended, used as the start of the next one.
	 */
	private int sliderX;
	ImageView pushBgView;
	public TabHost.OnTabChangeListener tabChangeListener;
	Animation.AnimationListener animationListener = new TabAnimationListener(this);
	/**
	 * The page at index i belongs to the navigation item at index i in items.
	 */
	protected List pages = new ArrayList();
	public BaseListLayout currentPage;
	
	public abstract List createViews();

	public abstract int getDefaultPage();

	
	private void notifyTabSelected(int oldId) {
		int i = 0;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			NavItem item = (NavItem) it.next();
			
			if (item.id == oldId) {
				BaseListLayout layout = (BaseListLayout) pages.get(i);
				layout.onShow();
			}
			i++;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Iterator it = pages.iterator();
		while (it.hasNext()) {
			BaseListLayout pageView = (BaseListLayout) it.next();
			// On destroy every page, not only the visible one, receives onPause.
			pageView.onPause();
		}
	}


	@Override
	public void onHeadViewClick(View view) {
		currentPage.prepare();
	}

	@Override
	public void onNavigationBarItemClick(View view) {
		onNavigationBarItemClickImpl(view);
	}

	@Override
	public void onNavigationBarItemClickImpl(View view) {
		// Captured first because the super call below overwrites selectedId with the clicked
		// item's id.
		int oldId = selectedId;
		
		super.onNavigationBarItemClickImpl(view);
		
		int count = items.size();
		int destTab = oldId;
		
		if (view.getId() != oldId) {
			destTab = -1;
			for (int i = 0; i < count; i++) {
				NavItem item = (NavItem) items.get(i);
				if (view.getId() == item.id) {
					destTab = i;
					currentPage = (BaseListLayout) pages.get(i);
					pushBgView = getNavigationPushBg();
					pushBgView.setVisibility(View.VISIBLE);
					// The highlight is one tab wide: with a 480-pixel screen and 4 tabs it is 120
					// pixels.
					pushBgView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / items.size(), FrameLayout.LayoutParams.MATCH_PARENT));
					
					int srcX = sliderX;
					// selectedId already holds the clicked id here, so with a 480-pixel screen, 4
					// tabs and id 902 this gives 480 * 2 / 4 = 240.
					int dstX = computeSliderX(selectedId, items.size()); 
					TranslateAnimation animation = new TranslateAnimation(srcX, dstX, 0, 0);
					animation.setDuration(200L);
					
					animation.setAnimationListener(animationListener);
					pushBgView.setImageResource(R.drawable.logo_push_bg);
					pushBgView.bringToFront();
					pushBgView.startAnimation(animation);
					
					sliderX = computeSliderX(selectedId, items.size());
					break;
				}
			}
		}
		
		if (view.getId() != oldId && tabChangeListener != null) {
			tabChangeListener.onTabChanged(String.valueOf(destTab));
		}
		// The page left behind is told; tapping the active tab leaves its page running.
		if (view.getId() != oldId) {
			notifyTabSelected(oldId);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		currentPage.onStop();
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		currentPage.onResume();
	}

	/* (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		// currentPage was already switched by the click, so the new page is refreshed before the
		// title changes to its item's title.
		currentPage.refresh();
		
		// tabId is the index string built in onNavigationBarItemClickImpl.
		int tabIndex = Integer.parseInt(tabId);
		NavItem item = (NavItem) items.get(tabIndex);
		setTitleRes(item.titleRes);
	}


	private int computeSliderX(int fromValue, int navigationItemCount) {
		int startX = 900;
		int totalLength = screenWidth;
		int sliderPosition = totalLength * (fromValue - startX) / navigationItemCount;
		return sliderPosition;
	}
	
	/* (non-Javadoc)
	 * @see com.alvinix.batteryprotector.uilib.activity.BaseUIActivity#getContentView()
	 */
	@Override
	public final View getContentView() {
		
		// Pages are built once, on the first call; later calls, such as the one after each tab
		// slide, return whichever page the last click selected.
		if (currentPage == null) {
			pages = createViews();
			if (pages.size() != 0) {
				int pageIndex = getDefaultPage();
				currentPage = (BaseListLayout) pages.get(pageIndex);
			}
		}
		return currentPage;
	}
}
