/*
 * Holds the data for one list row: a view type (default -1), a title, an attached object and three
 * flags, all starting cleared. The two- and three-argument constructors call the no-argument one
 * first and then override only the fields they take.
 */
package com.lanmetro.base.ui.widget.basetype;

public class BaseItemInfo {
	protected int mViewType;
	protected Object mAttached;
	public String   mTitle;
	public boolean  isChecked;
	public boolean  hasInfoIcon;
	public boolean  canBeCheck;

	public BaseItemInfo() {
		mViewType = -1;
		mAttached = null;
		mTitle   = null;
		isChecked = false;
		hasInfoIcon = false;
		canBeCheck  = false;
	}

	public BaseItemInfo(int nType) {
		this();
		mViewType = nType;
	}

	public BaseItemInfo(int nType, String strTitle, Object attached) {
		this();
		mViewType = nType;
		mTitle = strTitle;
		mAttached = attached;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getViewType() {
		return mViewType;
	}

	public Object getAttached() {
		return mAttached;
	}
}
