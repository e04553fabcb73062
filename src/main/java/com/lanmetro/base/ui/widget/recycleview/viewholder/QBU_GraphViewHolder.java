package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;

/**
 * Holder of an item with a picture; the view asks its image loading listener to fill mItemGraph.
 */
public class QBU_GraphViewHolder extends QBU_BaseViewHolder {
    public ImageView mItemGraph = null;

    public QBU_GraphViewHolder(View itemView) {
        super(itemView);
        mItemGraph = (ImageView) itemView.findViewById(R.id.qbu_base_item_graph);
    }

    @Override
    public QBU_BaseViewHolder createNewHolder(View rootItemView) {
        return new QBU_GraphViewHolder(rootItemView);
    }
}
