/*
 * A plain record for one bar item, holding ids of its view, icons and strings, with no logic. The
 * tab constructor starts iconRes at the normal icon, so a tab is shown unselected until its icon
 * is swapped.
 */
package com.alvinix;

import com.alvinix.batterysaver.R;

/**
 * One item of a bar: a navigation tab, or a title-bar button. ItemList.createItemView inflates it
 * by type and gives the view its id; the base activities swap its icons and read its title.
 */
public final class NavItem {
	public int id;
	public int type;
	public int iconRes;
	public int text;
	public int message;
	public int normalIcon;
	public int selectedIcon;
	public int titleRes;
	/**
	 * Only the settings constructor sets this, always to 0 whatever type was passed; tabs leave it
	 * at 0 as well.
	 */
	public int layoutType;

	/**
	 * A navigation tab (type 2: icon over text); text is also the title shown while it is selected.
	 */
	public NavItem(int id, int iconId, int tabIconActiveId, int textId, int messageId) {
		this.id = id;
		this.type = 2;
		this.iconRes = iconId;
		this.normalIcon = iconId;
		this.selectedIcon = tabIconActiveId;
		this.text = textId;
		this.titleRes = textId;
		this.message = messageId;
	}

	/**
	 * The title bar's settings button, of the given layout type (0: icon only).
	 */
	public NavItem(byte type) {
		this.id = R.id.title_setting;
		this.type = type;
		this.iconRes = R.drawable.title_icon_setting;
		this.normalIcon = iconRes;
		this.selectedIcon = iconRes;
		this.layoutType = 0;
	}
}
