package com.lanmetro.base.ui.widget.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;

import java.lang.reflect.Constructor;

/**
 * Adapter of the library's recycle views. Each view type names a layout and a holder class; the
 * holder is built by reflection through its constructor taking the item View (so a holder declared
 * as an inner class must be public static). It also keeps the action (selection) mode.
 */
public abstract class QBU_BaseRecycleViewAdapter extends RecyclerView.Adapter<QBU_BaseViewHolder> {
    public static final String TAG = "QBU_BaseRecycleViewAdapter";
    protected boolean isActionMode = false;

    protected abstract int getResIdByViewType(int viewType);
    protected abstract Class getHolderClassByViewType(int viewType);
    protected abstract void OnEnteringActionMode();
    protected abstract void OnLeaveActionMode();

    @Override
    public QBU_BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = getResIdByViewType(viewType);
        if (resId <= 0) {
            throw new IllegalStateException("No layout registered for view type " + viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        Class<?> holderClass = getHolderClassByViewType(viewType);
        if (holderClass != null && QBU_BaseViewHolder.class.isAssignableFrom(holderClass)) {
            try {
                Constructor<?> cons = holderClass.getDeclaredConstructor(View.class);
                cons.setAccessible(true);
                return (QBU_BaseViewHolder) cons.newInstance(v);
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "NoSuchMethodException, If you declare your custom holder as inner class, try to make it \"public static\"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new QBU_BaseViewHolder(v);
    }

    public boolean isActionMode() {
        return isActionMode;
    }

    public void setActionMode(boolean actionMode) {
        if (isActionMode == actionMode) return;
        isActionMode = actionMode;
        if (actionMode) {
            OnEnteringActionMode();
        } else {
            OnLeaveActionMode();
        }
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks every item; only meaningful in action mode.
     */
    public void selectAll(boolean isSelectAll) {
    }
}
