/*
 * A dialog with no title and a transparent background, anchored top-left and filled with the
 * qbu_transparent_dialog layout. Each touch released on it while it is showing first calls the
 * click listener with button value 1, then dismisses the dialog unless setTouchDismiss(false) was
 * called; the event is still passed to the base class.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;

import com.lanmetro.base.ui.R;

public class QBU_RetryTransparentDialog extends Dialog {

	Context mContext = null;
	protected OnClickListener   mClickListener = null;
	protected boolean		    mbTouchDismiss = true;

	public QBU_RetryTransparentDialog(Context context, int theme) {
		super(context, theme);

		mContext = context;
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
		this.setContentView(R.layout.qbu_transparent_dialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.isShowing()) {
				if (mClickListener != null) {
					mClickListener.onClick(this, 1);
				}
				if (mbTouchDismiss) {
					this.dismiss();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void setClickListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void setTouchDismiss(boolean bDismiss) {
		mbTouchDismiss = bDismiss;
	}
}
