package com.lanmetro.base.ui.widget.recycleview;

/**
 * The data to stand for-each interface item.
 * Each {@link QBU_ItemInfoWrapper} will parse as a interface view which contains a image view, a title TextView, and a information image view.
 * Contains mAttached to deal with specific actions(e.g. display image and bitmap).
 */
public class QBU_ItemInfoWrapper {
    protected int mViewType = -1;
    protected Object mAttached = null;
    /**
     * The index of this item in its view's list, set by addItem or addItemList. Listeners receive
     * it, and the long-click selection compares against it.
     */
    public int order = 0;//To handle the relation of this item info index and list index.
    public String mTitle = null;
    public boolean isChecked = false;
    QBU_DisplayConfig mConfig = null;

    /**
     * Uses a fresh default QBU_DisplayConfig. The four-argument form stores the given config as
     * is.
     */
    public QBU_ItemInfoWrapper(int viewType, String title, Object attached) {
        mViewType = viewType;
        mTitle = title;
        mAttached = attached;
        mConfig = new QBU_DisplayConfig();
    }

    public QBU_ItemInfoWrapper(int viewType, String title, Object attached, QBU_DisplayConfig config) {
        mViewType = viewType;
        mTitle = title;
        mAttached = attached;
        mConfig = config;
    }

    public QBU_DisplayConfig getConfig() {
        return mConfig;
    }

    public int getViewType() {
        return mViewType;
    }

    public Object getAttached() {
        return mAttached;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
