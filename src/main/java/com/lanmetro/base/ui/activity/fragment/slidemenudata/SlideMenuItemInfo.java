package com.lanmetro.base.ui.activity.fragment.slidemenudata;

/**
 * One row of the slide menu: type 0 holds a SlideMenuItem, type 1 a SlideMenuFourSplitItem. Both
 * slide menus of an activity share these objects, so the selection is kept here: the index of the
 * selected cell, or -1 when the row is not selected.
 */
public class SlideMenuItemInfo
{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOUR_SPLIT = 1;

    private int mType;
    private Object mItemAttached;
    private int mIndexSelected = -1;

    public SlideMenuItemInfo(int type, Object itemAttached)
    {
        mType = type;
        mItemAttached = itemAttached;
    }

    public SlideMenuItemInfo(SlideMenuItem item)
    {
        this(TYPE_NORMAL, item);
    }

    public SlideMenuItemInfo(SlideMenuFourSplitItem fourSplitItem)
    {
        this(TYPE_FOUR_SPLIT, fourSplitItem);
    }

    public int getType()
    {
        return mType;
    }

    public Object getItemAttached()
    {
        return mItemAttached;
    }

    public int getIndexSelected()
    {
        return mIndexSelected;
    }

    public boolean isSelected()
    {
        return mIndexSelected >= 0;
    }

    public void setIndexSelected(int indexSelected)
    {
        mIndexSelected = indexSelected;
    }

    /**
     * The SlideMenuItem at index: the row's own item for type 0 (index 0 only), the cell's item
     * for a four-split row, or null.
     */
    public SlideMenuItem getItem(int index)
    {
        if (mItemAttached instanceof SlideMenuFourSplitItem) {
            return ((SlideMenuFourSplitItem) mItemAttached).get(index);
        }
        return (index == 0 && mItemAttached instanceof SlideMenuItem) ? (SlideMenuItem) mItemAttached : null;
    }

    /**
     * Index of the item with this id in the row, or -1.
     */
    public int indexOfItemId(int id)
    {
        if (mItemAttached instanceof SlideMenuFourSplitItem) {
            SlideMenuFourSplitItem split = (SlideMenuFourSplitItem) mItemAttached;
            for (int i = 0; i < split.itemCount(); i++) {
                if (split.get(i).mId == id) return i;
            }
            return -1;
        }
        return (mItemAttached instanceof SlideMenuItem && ((SlideMenuItem) mItemAttached).mId == id) ? 0 : -1;
    }
}
