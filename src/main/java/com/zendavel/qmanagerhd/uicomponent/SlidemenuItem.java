package com.zendavel.qmanagerhd.uicomponent;

/**
 * One entry of the expandable drawer (ExpandableDrawerAdapter): its title.
 */
public class SlidemenuItem {
	private String mTitle = "";

	public SlidemenuItem(String title) {
		mTitle = title != null ? title : "";
	}

	public String getTitle() {
		return mTitle;
	}
}
