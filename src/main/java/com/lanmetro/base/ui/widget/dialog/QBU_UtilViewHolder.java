package com.lanmetro.base.ui.widget.dialog;

/**
 * Tag of a dialog list row: the row's position in the list.
 */
public class QBU_UtilViewHolder {
    public int position = 0;
}
