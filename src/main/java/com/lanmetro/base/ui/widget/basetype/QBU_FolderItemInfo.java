package com.lanmetro.base.ui.widget.basetype;

/**
 * An item of a QBU_FolderView: its index in the view (order), the padding around its picture,
 * and whether a folder shows the default folder icon instead of a loaded picture.
 */
public class QBU_FolderItemInfo extends BaseItemInfo {
    public int order = 0;
    public int graphPadding = 0;
    public boolean useDefaultIcon = false;

    public QBU_FolderItemInfo(int viewType, String title, Object attached) {
        super(viewType, title, attached);
    }
}
