package com.zendavel.qmanagerhd.uicomponent;

/**
 * One entry of the expandable drawer (ExpandableDrawerAdapter): its title, its icon and the menu
 * it opens (a Constants.MENU_ value, compared with the selected menu).
 */
public class SlidemenuItem {
	private String mTitle = "";
	private int mIcon = 0;
	private int mMenuType = 0;

	public SlidemenuItem(String title, int icon, int menuType) {
		mTitle = title != null ? title : "";
		mIcon = icon;
		mMenuType = menuType;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getIcon() {
		return mIcon;
	}

	public int getMenuType() {
		return mMenuType;
	}
}
