package com.lanmetro.base.ui.widget.recycleview.viewholder;

/**
 * A view type of a list: the item layout and the ViewHolder class built over it (the class needs
 * a public constructor taking the item View).
 */
public class QBU_HolderLayoutPair {
    private final Class<?> mHolderClass;
    private final int mResId;

    public QBU_HolderLayoutPair(Class<?> holderClass, int resId) {
        mHolderClass = holderClass;
        mResId = resId;
    }

    public Class<?> getHolderClass() {
        return mHolderClass;
    }

    public int getResId() {
        return mResId;
    }
}
