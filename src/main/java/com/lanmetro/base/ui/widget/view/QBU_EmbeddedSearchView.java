/*
 * Extends the support SearchView so a registered listener sees each key event in the pre-IME stage
 * and can consume it; with no listener, or when it returns false, the event goes on to the normal
 * SearchView dispatch.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class QBU_EmbeddedSearchView extends SearchView {
    private boolean blockBackPress = false;
    InterceptKeyEventListener mListener = null;

    public QBU_EmbeddedSearchView(Context context) {
        super(context);
    }

    public QBU_EmbeddedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptKeyEventListener(InterceptKeyEventListener listener) {
        mListener = listener;
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // let the listener consume the key event before the IME sees it
        if (mListener != null && mListener.onKeyEventIntercept(event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Implementations return true to keep the event from reaching the IME and the view.
     */
    public interface InterceptKeyEventListener{
        public boolean onKeyEventIntercept(KeyEvent event);
    }
}
