package com.lanmetro.base.ui.widget.recycleview;

/**
 * How one item of a QBU_RecycleView shows: whether it can be checked in action mode, whether it
 * has an info icon, and whether it is only a padding cell (drawn invisible, not clickable).
 */
public class QBU_DisplayConfig {
    public boolean canBeCheck = true;
    public boolean hasInfoIcon = false;
    public boolean isPaddingItem = false;

    public QBU_DisplayConfig() {
    }

    public QBU_DisplayConfig(boolean isPaddingItem) {
        this.isPaddingItem = isPaddingItem;
        if (isPaddingItem) {
            canBeCheck = false;
        }
    }

    public QBU_DisplayConfig(boolean canBeCheck, boolean hasInfoIcon) {
        this.canBeCheck = canBeCheck;
        this.hasInfoIcon = hasInfoIcon;
    }
}
