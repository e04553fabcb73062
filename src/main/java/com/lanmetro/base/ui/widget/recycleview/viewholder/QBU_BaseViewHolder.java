package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

/**
 * Holder of one list item: its check icon, title and info icon (each null when the layout has
 * none), and the item it shows (mTag). Subclasses bind their own views in extraDataBind.
 */
public class QBU_BaseViewHolder extends RecyclerView.ViewHolder {
    public ImageView mCheckIcon = null;
    public TextView mTittle = null;
    public ImageView mInfoIcon = null;
    public Object mTag = null;

    public QBU_BaseViewHolder(View itemView) {
        super(itemView);
        mCheckIcon = (ImageView) itemView.findViewById(R.id.qbu_base_item_check);
        mTittle = (TextView) itemView.findViewById(R.id.qbu_base_item_title);
        mInfoIcon = (ImageView) itemView.findViewById(R.id.qbu_base_item_info);
    }

    /**
     * A new holder of the same kind over another item view.
     */
    public QBU_BaseViewHolder createNewHolder(View rootItemView) {
        return new QBU_BaseViewHolder(rootItemView);
    }

    /**
     * Binds the item's attached data to the subclass's own views.
     */
    public void extraDataBind(Object attached) {
    }
}
