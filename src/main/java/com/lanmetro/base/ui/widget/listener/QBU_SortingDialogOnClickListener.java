package com.lanmetro.base.ui.widget.listener;

import android.content.DialogInterface;

/**
 * Listener of QBU_DialogManager.showSortingDialog. It serves the option list and both buttons:
 * tapping an option picks it, the positive button sorts descending (1) and the negative button
 * ascending (0). A button press closes the dialog and reports the option and direction through
 * onSortingSelected; it also works when no option was tapped, with the default option.
 */
public abstract class QBU_SortingDialogOnClickListener implements DialogInterface.OnClickListener {
    public static final int DIRECTION_ASCENDING = 0;
    public static final int DIRECTION_DESCENDING = 1;

    private String[] mSortingOptionList = null;
    private int mSelectIndex = 0;
    private int mDirection = -1;

    public void setDefaultValue(String[] sortingOptionList, int defaultSelectIndex, int defaultDirection) {
        mSortingOptionList = sortingOptionList;
        mSelectIndex = defaultSelectIndex;
        mDirection = defaultDirection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            mSelectIndex = which;
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mDirection = DIRECTION_DESCENDING;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            mDirection = DIRECTION_ASCENDING;
        } else {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        String option = (mSortingOptionList != null && mSelectIndex >= 0 && mSelectIndex < mSortingOptionList.length) ? mSortingOptionList[mSelectIndex] : null;
        onSortingSelected(mSelectIndex, option, mDirection);
    }

    /**
     * @param direction DIRECTION_ASCENDING or DIRECTION_DESCENDING
     */
    public abstract void onSortingSelected(int selectIndex, String option, int direction);
}
