/*
 * Lists summary cards for background tasks in a vertical RecyclerView. Each card is a shared frame
 * with a header, plus a layout and ViewHolder class supplied by the caller. Callers register cards
 * through addTaskSummaryItem, which gives each distinct pair of layout and holder class a view
 * type; the adapter inflates that layout into the frame and builds the holder by reflection. On
 * each bind, the card's listener receives that child holder to fill in. refreshSummary rebinds one
 * card, and a tap reports the card's position to the subclass.
 */
package com.lanmetro.base.ui.activity.backgroundtask;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class QBU_BGTaskSummaryFragment extends QBU_BaseFragment {
    /**
     * Maps a view type to its pair of layout and holder class; keys are assigned 0, 1, 2 in the
     * order new pairs are first added, and onCreateViewHolder looks up the type here.
     */
    private HashMap<Integer, QBU_HolderLayoutPair> mLayoutViewTypeMap = new HashMap<>();
    /**
     * Receives the tapped card's layout position, which matches the index addTaskSummaryItem
     * returned for that card.
     */
    public abstract void OnSummaryItemClicked(int summaryId);
    /**
     * Backs the adapter; items added before init are shown once init attaches the adapter and
     * calls notifyDataSetChanged.
     */
    private ArrayList<SummaryItem> mSummaryList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RecyclerView mRecycleView = null;
    private Qbu_background_task_adapter mAdapter = null;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_fragment_background_task_summary;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        mRecycleView = (RecyclerView) containerView.findViewById(R.id.qbu_background_task_summary_recycle_view);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new Qbu_background_task_adapter();

        RecyclerView.ItemAnimator itemAnimator = mRecycleView.getItemAnimator();
        // Change animations are turned off so that notifyItemChanged from refreshSummary redraws a
        // card in place instead of cross-fading between old and new views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }

        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * A ready-made child holder with a public View constructor, as the reflection below needs;
     * pair it with a layout that has these four text view ids.
     */
    public static class DefaultChildViewHolder extends RecyclerView.ViewHolder{
        public TextView summaryTittle1 = null;
        public TextView summaryContent1 = null;
        public TextView summaryTittle2 = null;
        public TextView summaryContent2 = null;

        public DefaultChildViewHolder(View itemView) {
            super(itemView);
            summaryTittle1 = (TextView) itemView.findViewById(R.id.qbu_base_bg_task_summary_tittle1);
            summaryTittle2 = (TextView) itemView.findViewById(R.id.qbu_base_bg_task_summary_tittle2);
            summaryContent1 = (TextView) itemView.findViewById(R.id.qbu_base_bg_task_summary_content1);
            summaryContent2 = (TextView) itemView.findViewById(R.id.qbu_base_bg_task_summary_content2);
        }
    }
    /**
     * Holder for the shared card frame; childHolder holds the custom holder built in
     * onCreateViewHolder and stays null if building it fails.
     */
    public static class BaseTransferSummaryParentViewHolder extends RecyclerView.ViewHolder{
        public TextView headerText = null;
        public ViewGroup customLayoutContainer = null;
        public RecyclerView.ViewHolder childHolder = null;
        public BaseTransferSummaryParentViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.qbu_background_task_summay_tittle);
            customLayoutContainer = (ViewGroup) itemView.findViewById(R.id.qbu_background_task_custom_content_frame_layout);
        }
    }

    private class Qbu_background_task_adapter extends RecyclerView.Adapter<BaseTransferSummaryParentViewHolder> implements View.OnClickListener {

        public Qbu_background_task_adapter()
        {
        }


        @Override
        public BaseTransferSummaryParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View parentLayoutContainer = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.qbu_widget_background_task_summary, parent,false);
            BaseTransferSummaryParentViewHolder tHolder = new BaseTransferSummaryParentViewHolder(parentLayoutContainer);
            int resId = mLayoutViewTypeMap.get(viewType).getResId();
            // With attachToRoot true, inflate returns the container rather than the custom
            // layout's root, so the child holder wraps customLayoutContainer; its findViewById
            // calls still reach the inflated views.
            View contentView = LayoutInflater.from(parent.getContext()).inflate(resId, tHolder.customLayoutContainer,true);
            Class childLayoutHolder = mLayoutViewTypeMap.get(viewType).getHolderClass();
            try {
                // The holder class needs a constructor taking a single View. A
                // non-static inner class has none, so it must be static or top-level.
                java.lang.reflect.Constructor<?> tConstructor = childLayoutHolder.getDeclaredConstructor(View.class);
                tConstructor.setAccessible(true);
                tHolder.childHolder = (RecyclerView.ViewHolder) tConstructor.newInstance(contentView);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return tHolder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(BaseTransferSummaryParentViewHolder holder, int position) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            SummaryItem tItem = mSummaryList.get(position);
            // The adapter itself handles the click and maps the view back to a position.
            holder.itemView.setOnClickListener(this);

            assert holder.headerText != null;
            holder.headerText.setText(tItem.tittle);
            if(tItem.listener != null && holder.childHolder != null){
                // The listener gets the child holder to cast to its own class and fill; position
                // is the card's index in the list.
                tItem.listener.OnCustomLayoutRefresh(holder.childHolder,position);
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mSummaryList != null ? mSummaryList.size(): 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Out-of-range positions fall back to view type 0.
            return mSummaryList != null && position < mSummaryList.size() ? mSummaryList.get(position).viewType : 0;
        }


        public void onClick(View v) {
            // Layout position of the tapped card within the RecyclerView.
            int itemPosition = mRecycleView.getChildLayoutPosition(v);
            OnSummaryItemClicked(itemPosition);
        }
    }

    /**
     * One registered card: header text, view type and the listener that fills its custom layout.
     */
    private class SummaryItem{
        public String tittle;
        public int layoutId;
        public Class customViewHolderClass;
        public int viewType;
        public OnCustomLayoutRefreshListener listener;

        public SummaryItem(String tittle, int layoutId, Class customViewHolderClass, int viewType, OnCustomLayoutRefreshListener listener) {
            this.tittle = tittle;
            this.layoutId = layoutId;
            this.customViewHolderClass = customViewHolderClass;
            this.viewType = viewType;
            this.listener = listener;
        }
    }

    /**
     *
     * @param tittle header text of the summary item
     * @param customInfoLayout layout from caller used to show user information
     * @param customHolderClass ViewHolder class created for the custom layout
     * @param listener called when the custom layout is bound
     * @return index of the added item, or -1 if customHolderClass is not a ViewHolder
     */
    public int addTaskSummaryItem(String tittle, @LayoutRes int customInfoLayout, Class<?> customHolderClass, OnCustomLayoutRefreshListener listener){
        // Counts map entries until one matches; if none matches, the count ends equal to the map
        // size and becomes the new type. For example, with one pair stored, adding the same layout
        // and class stops at once and reuses type 0, while a different pair counts to 1 and is
        // stored under key 1.
        int ViewType = 0;
        if (RecyclerView.ViewHolder.class.isAssignableFrom(customHolderClass)){
            for (QBU_HolderLayoutPair tRes: mLayoutViewTypeMap.values()) {
                // Holder classes are compared by identity, so the same layout with a different
                // holder class gets its own view type.
                if (tRes.getResId() == customInfoLayout && tRes.getHolderClass() == customHolderClass){
                    break;
                }
                ViewType++;
            }
            if(mLayoutViewTypeMap.size() == ViewType) {
                QBU_HolderLayoutPair tPair = new QBU_HolderLayoutPair(customHolderClass, customInfoLayout);
                mLayoutViewTypeMap.put(ViewType, tPair);
            }

            SummaryItem tItem = new SummaryItem(tittle, customInfoLayout, customHolderClass, ViewType, listener);
            if(mSummaryList != null){
                mSummaryList.add(tItem);
            }
            // The new item is last in the list, so this is its index, which callers pass to
            // refreshSummary.
            return mSummaryList.size() > 0 ? mSummaryList.size() -1 : 0;
        }else{
            // A class that is not a ViewHolder adds nothing to the list or the map.
            return -1;
        }
    }

    /**
     * Does nothing before init, when no adapter exists yet, or when summaryId is at or past the
     * item count; otherwise the card is rebound, which calls its listener again.
     */
    public void refreshSummary(int summaryId){
        try {
            if ( mAdapter != null && summaryId < mAdapter.getItemCount() ){
                mAdapter.notifyItemChanged(summaryId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by callers to fill a card's custom layout each time that card is bound.
     */
    public interface OnCustomLayoutRefreshListener{
        void OnCustomLayoutRefresh(RecyclerView.ViewHolder holder, int position);
    }
}
