/*
 * Builds the shared screen frame for the app's activities: a title bar, a navigation bar made from
 * getNavigationItems, a header bar holding an InfoBar and a main area filled with getContentView.
 * Subclasses supply those pieces through the abstract methods; navigation clicks are routed to
 * onNavigationBarItemClick and title-bar clicks to onHeadViewClick. onNavigationBarItemClickImpl
 * records the selected item and resets the others, but never applies the selected icon itself.
 */
package com.alvinix.batteryprotector.uilib.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.BatteryTabList;
import com.alvinix.EmptyItemList;
import com.alvinix.NavItem;
import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.uilib.preference.ComodoViewFlipper;
import com.alvinix.batteryprotector.uilib.view.InfoBar;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseUIActivity extends BaseActivityGroup implements View.OnClickListener {

	protected ImageView titleIcon;
	protected ImageView bigTitleIcon;
	protected TextView titleText;
	protected LinearLayout navigationBar;
	protected LinearLayout titleBar;
	protected LinearLayout headerBar;
	protected LinearLayout mainView;
	protected LinearLayout tipsLayout;
	protected ComodoViewFlipper flipper;
	protected InfoBar headerView;
	/**
	 * Navigation items in bar order; a subclass may assign it before onCreate, otherwise
	 * getNavigationItems fills it.
	 */
	protected List items;
	public LayoutInflater inflater;
	
	/**
	 * Screen width in pixels, read in onCreate and used to size and place the navigation
	 * highlight.
	 */
	public int screenWidth;
	/**
	 * Id of the NavItem last selected through onNavigationBarItemClickImpl.
	 */
	public int selectedId;
	private ImageView navigationPushBg;
	private NavItem selectedItem;
	private List itemList = new ArrayList();

	protected View contentView;

	public final NavItem getSelectedItem() {
		return selectedItem;
	}

	public final ImageView getNavigationPushBg() {
		return navigationPushBg;
	}

	public abstract List getNavigationItems();
	public abstract void onHeadViewClick(View view);
	public abstract void onNavigationBarItemClick(View view);
	public abstract int getHeaderResource();
	public abstract View getContentView();
	
	protected EmptyItemList layoutFactory;
	protected SettingStore settings;
	
	protected BatteryTabList itemBuilder;
	
	public BaseUIActivity() {
		settings = SettingStore.getInstance();
	}
	
	/**
	 * Adds to title bar.
	 * 
	 * @param view
	 *            the view
	 */
	public void addToTitleBar(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)EmptyItemList.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT);
		titleBar.addView(view, params);
	} 

	public static ImageView getItemIcon(View nav) {
		return (ImageView) nav.findViewById(R.id.item_icon);
	}

	public static TextView getItemText(View nav) {
		return (TextView) nav.findViewById(R.id.item_text);
	}


	public static boolean isNavigationHidden() {
		return false;
	}


	/**
	 * Clicks on views registered with this activity, such as items added by createNavigationItem,
	 * are treated as header clicks.
	 */
	public void onClick(View view) {
		onHeadViewClick(view);
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which all read from it.
		setContentView(R.layout.layout_base);

		navigationPushBg = (ImageView) findViewById(R.id.navigationbar_push_bg);
		navigationBar = (LinearLayout) findViewById(R.id.layout_navigationbar);

		titleBar = (LinearLayout) findViewById(R.id.layout_titlebar);

		mainView = (LinearLayout) findViewById(R.id.layout_mainView);

		
		tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);

		bigTitleIcon = (ImageView)findViewById(R.id.big_item_title_icon);
		titleIcon = (ImageView) findViewById(R.id.item_title_icon);
		titleText = (TextView) findViewById(R.id.item_title);
		flipper = (ComodoViewFlipper) findViewById(R.id.item_flipper);

		inflater = LayoutInflater.from(this);

		itemBuilder = new BatteryTabList();
		layoutFactory = new EmptyItemList();

		screenWidth = Notifier.getDisplayMetrics(this).widthPixels;

		titleIcon.setVisibility(View.GONE);
		
		if (items == null) {
			items = getNavigationItems();
		}
		
		// An absent or empty item list hides the navigation bar entirely.
		if (items == null || items.size() == 0) {
			navigationBar.setVisibility(View.GONE);
		} else {
			int count = 0;
			Iterator it = items.iterator();
			while (it.hasNext()) {
				count++;
				NavItem item = (NavItem) it.next();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 on every item gives each an equal share of the bar width.
				params.weight = 1.0F;
				params.gravity = Gravity.CENTER;
				// A divider goes before every item except the first, so three items get two
				// dividers.
				if (count != 1) {
					ImageView dividerLine = new ImageView(this);
					dividerLine.setImageResource(R.drawable.navibar_line);
					LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					navigationBar.addView(dividerLine, separatorParams);
				}
				View createItem = BatteryTabList.createItemView(this, item);
				// The activity is both arguments; clicks go to onNavigationBarItemClick, which
				// subclasses implement.
				createItem.setOnClickListener(new NavigationItemClickListener(this, this));
				params.topMargin = 5;
				navigationBar.addView(createItem, params);
			}
		}

		headerBar = (LinearLayout) findViewById(R.id.layout_headerbar);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER_VERTICAL;
		
		// A subclass may create headerView before this point; only otherwise is one built from
		// getHeaderResource.
		if (headerView == null) {
			headerView = new InfoBar(this, getHeaderResource());
		}
		
		if (headerView != null) {
			headerBar.addView(headerView, headerParams);
		}
		
		// Runs last so getContentView can rely on the inflater, bars and screen width set above.
		attachMainView();
	}


	protected void onNavigationBarItemClickImpl(View navItem) {
		// The clicked view's tag must hold its NavItem; its id picks the new selection.
		int newId = ((NavItem) navItem.getTag()).id;
		Iterator itr = items.iterator();

		while (itr.hasNext()) {
			NavItem item = (NavItem) itr.next();
			int id = item.id;

			View view = findNavigationViewById(id);
			ImageView icon = getItemIcon(view);
			TextView text = getItemText(view);

			// Unselected items get their normal icon and text colour back; the selected item's
			// look is not changed here.
			if (id != newId) {
				icon.setImageResource(item.normalIcon);
				text.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
			} else {
				selectedItem = item;
				selectedId = item.id;
			}	
		}
	}
	
	public final void selectNavigationItem(int id) {
		View navigationBarItem = findNavigationViewById(id);
		// Calls the implementation directly rather than onNavigationBarItemClick; an override of
		// the implementation in a subclass still runs.
		onNavigationBarItemClickImpl(navigationBarItem);
	}

	public final View findNavigationViewById(int id) {
		return navigationBar.findViewById(id);
	}

	public final View findTitleBarViewById(int id) {
		return titleBar.findViewById(id);
	}

	public final void setTitleRes(int title) {
		titleText.setText(title);
	}

	public final void setTitleText(String title) {
		titleText.setText(title);
	}

	public final void attachMainView() {
		contentView = getContentView();
		// Nothing is added when the subclass returns null content.
		if (contentView != null) {
			LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mainView.addView(contentView, contentLayout);
		}
	}


	public final View createNavigationItem(NavItem navItem) {
		View view = EmptyItemList.createItemView(this, navItem);
		ViewGroup.LayoutParams params = EmptyItemList.createLayoutParams(navItem.layoutType);
		
		titleBar.addView(view, params);
		view.setOnClickListener(this);
		return view;
	}
}
