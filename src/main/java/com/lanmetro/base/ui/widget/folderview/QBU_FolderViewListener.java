/*
 * Groups the callback interfaces a folder view reports to. Item callbacks carry the item's index
 * together with the attached object given when the item was added.
 */
package com.lanmetro.base.ui.widget.folderview;

import android.view.View;
import android.widget.ImageView;

import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;

/**
 * Listeners of a QBU_FolderView. Indexes are the items' order in the view.
 */
public class QBU_FolderViewListener {
    public interface OnImageLoadingListener {
        /**
         * The view does not load the picture itself; the listener fills the given ImageView for
         * the item.
         */
        void onImageLoadingRequest(int index, ImageView imageView, Object attached);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, Object attached);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int index, Object attached);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index, boolean isCheck, Object attached);
    }

    public interface OnItemInfoClickListener {
        void OnItemInfoClick(int index, View itemView, Object attached);
    }

    public interface OnDataEndReachedListener {
        /**
         * Receives the total item count at the moment the end of the data is reached.
         */
        void OnDataEndReached(int totalCount);
    }

    /**
     * Builds and binds the holders of the view types registered by registerCustomViewType.
     */
    public interface OnCustomLayoutListener {
        QBU_BaseViewHolder OnCreateCustomViewHolder(int viewType, View itemView);
        void OnBindCustomViewHolder(int viewType, QBU_BaseViewHolder holder);
    }
}
