/*
 * Declares the operations a folder view exposes to its users: setting callbacks from
 * QBU_FolderViewListener, switching action mode and display mode, adding and dropping items, and
 * registering custom item layouts. The addItem overloads take the item's flags under the same
 * names as the fields of QBU_DisplayConfig and QBU_FolderItemInfo, with the attached object being
 * what the listeners receive back.
 */
package com.lanmetro.base.ui.widget.folderview;

/**
 * What a folder view offers: listeners, action (selection) mode, grid/list display, items and
 * custom view types.
 */
public interface QBU_FolderViewInterface {
    void setOnItemClickListener(QBU_FolderViewListener.OnItemClickListener listener);
    void setOnItemLongClickListener(QBU_FolderViewListener.OnItemLongClickListener listener);
    void setOnItemSelectListener(QBU_FolderViewListener.OnItemSelectListener listener);
    void setOnItemInfoClickListener(QBU_FolderViewListener.OnItemInfoClickListener listener);
    void setOnDataEndReachedListener(QBU_FolderViewListener.OnDataEndReachedListener listener);
    void setOnCustomLayoutListener(QBU_FolderViewListener.OnCustomLayoutListener listener);
    void setOnImageLoadingListener(QBU_FolderViewListener.OnImageLoadingListener listener);

    void setActionMode(boolean isActionMode);
    void selectAll(boolean isSelectAll);
    void setColumnCount(int columnCount);
    void setDisPlayMode(int DisPlayMode);
    void setTitleTextEllipsizeMarqueeEnable(boolean isEnable);
    /**
     * Both single-argument forms take a layout resource and return an int, which is the view type
     * to use with addItem.
     */
    int setCustomViewType(int layoutResID);
    int registerCustomViewType(int resID);
    /**
     * When holders are built through QBU_BaseRecycleViewAdapter, holderClass needs a constructor
     * taking a View, and an inner class must be public static for that constructor to be found.
     */
    void registerCustomViewType(int viewType, int viewMode, int resID, Class<?> holderClass);

    /**
     * The attached object is passed back untouched in the listener callbacks for this item.
     */
    void addItem(int viewtype, String Tittle, Object attached);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, Object attached);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, Object attached, boolean isChecked);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, Object attached);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, Object attached, boolean isChecked);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, boolean useDefaultIcon, Object attached);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, boolean useDefaultIcon, Object attached, boolean isChecked);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, boolean useDefaultIcon, int graphPadding, Object attached);
    void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon, boolean useDefaultIcon, int graphPadding, Object attached, boolean isChecked);
    void dropItemList();
    void dropItem(int position);

    void notifyDataSetChanged();
    /**
     * The flag chooses whether the first visible position is reset as part of the refresh.
     */
    void notifyDataSetChanged(boolean resetFirstVisiblePosition);
}
