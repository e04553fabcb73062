package com.lanmetro.base.ui.activity.fragment.slidemenudata;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to four SlideMenuItems shown side by side in one slide menu row.
 */
public class SlideMenuFourSplitItem
{
    public static final int MAX_ITEM_COUNT = 4;

    private final List<SlideMenuItem> mItems = new ArrayList<>();

    /**
     * @return false when the row is already full.
     */
    public boolean add(SlideMenuItem item)
    {
        if (item == null || mItems.size() >= MAX_ITEM_COUNT) return false;
        return mItems.add(item);
    }

    public SlideMenuItem get(int index)
    {
        return (index < 0 || index >= mItems.size()) ? null : mItems.get(index);
    }

    public SlideMenuItem remove(int index)
    {
        return (index < 0 || index >= mItems.size()) ? null : mItems.remove(index);
    }

    public int itemCount()
    {
        return mItems.size();
    }
}
