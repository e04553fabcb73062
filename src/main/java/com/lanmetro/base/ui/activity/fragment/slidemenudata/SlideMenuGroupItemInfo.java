package com.lanmetro.base.ui.activity.fragment.slidemenudata;

/**
 * A top-level row of the slide menu, which may have child rows.
 */
public class SlideMenuGroupItemInfo extends SlideMenuItemInfo
{
    private boolean mHasChild;
    private boolean mCanBeSelected;

    public SlideMenuGroupItemInfo(boolean hasChild, int type, SlideMenuItem groupItem, boolean canBeSelected)
    {
        super(type, groupItem);
        mHasChild = hasChild;
        mCanBeSelected = canBeSelected;
    }

    public boolean hasChild()
    {
        return mHasChild;
    }

    public boolean canBeSelected()
    {
        return mCanBeSelected;
    }
}
