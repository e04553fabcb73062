package com.lanmetro.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lanmetro.base.ui.R;

/**
 * Waiting dialog without a title: a progress circle and a line of text on a transparent window.
 */
public class QBU_TransparentDialog extends Dialog {

    public QBU_TransparentDialog(Context context, int theme) {
        super(context, theme);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.qbu_transparent_dialog);
    }

    public void setDialogCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
