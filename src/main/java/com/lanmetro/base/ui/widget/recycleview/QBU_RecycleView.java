package com.lanmetro.base.ui.widget.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;

/**
 * The common ui module to display a content list that user can click and multi-select.
 * <p> This data(also called interface item) is recycle by {@link RecyclerView} implementation.
 * <p> It can display the a set of interface data, and each interface item contains an interface-icon, title, and one information icon.
 * <p> And the interface-icon could be a fixed image resource or dynamic bitmap from a set of parameter.
 * <p>  It supports the following functions:
 * <ol>
 * <li> display an interface item which contains an image-icon,title and information-icon.
 * <li> select/deselect interface item in action mode.
 * <li> click/long-click interface item.
 * <li> select-all in action mode.
 * </ol>
 * <p> The interface data are created from a set of {@link QBU_ItemInfoWrapper} that is a data source for User basis.
 * <p> And the interface-icon image resource is from
 * <li> {@link QBU_ItemInfoWrapper#mAttached} internal data.
 * <li> Image loader - {@link OnImageLoadingListener}. Used to custom the image display action by the external module.
 */
public abstract class QBU_RecycleView extends RecyclerView {
    public static final String TAG = "";
    public static final int DEFAULT_CHECKICON_CHECKED = R.drawable.qbu_ic_select_on;
    public static final int DEFAULT_CHECKICON_UNCHECKED = R.drawable.qbu_ic_select_off;
    protected OnImageLoadingListener mImageLoadingListener = null;
    protected OnItemClickListener mItemClickListener = null;
    protected OnItemLongClickListener mItemLongClickListener = null;
    protected OnItemSelectListener mItemSelectListener = null;
    protected OnItemInfoClickListener mItemInfoClickListener = null;
    protected OnDataEndReachedListener mDataReachEndListener = null;
    /**
     * This lets the end-reached callback fire at most once until notifyDataSetChanged clears it. A
     * listener that loads more data must call notifyDataSetChanged, or it will not be called
     * again.
     */
    private boolean isDataReachedEndEventFired = false;
    private QBU_RecycleView.InternalScrollListenerImpl mOnScrollListener = new QBU_RecycleView.InternalScrollListenerImpl();
    /**
     * Holds the last state from onScrollStateChanged. onScrolled uses it to check for the end only
     * while the user is dragging.
     */
    private volatile int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public QBU_RecycleView(Context context) {
        super(context);
    }

    public QBU_RecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_RecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Deal with some prepare work for this interface.
     * Call this function &lt;T&gt; has the generated object to make this interface module valid.
     */
    public void prepare() {
        // Must be called after construction for end-of-list detection to work; the scroll listener
        // is attached here, not in the constructors.
        addOnScrollListener(mOnScrollListener);
    }

    /**
     * The method is activate the action mode on this interface.
     *
     * @param actionMode If you set it &lt;T&gt; true, this interface will change as the action mode, If you set it &lt;F&gt; false, this interface will change as the normal mode.
     */
    public void setActionMode(boolean actionMode) {
        // Forwards only a real change of mode. Before an adapter exists the call does nothing.
        if (getInternalAdapter() != null && getInternalAdapter().isActionMode() != actionMode) {
            getInternalAdapter().setActionMode(actionMode);
        }
    }

    public void selectAll(boolean isSelectAll) {
        // Ignored outside action mode, so select-all never marks items while no checks are shown.
        if (getInternalAdapter() != null && getInternalAdapter().isActionMode()) {
            getInternalAdapter().selectAll(isSelectAll);
            if (getInternalAdapter() != null)
                getInternalAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /**
     * With resetFirstVisiblePosition set, the view scrolls to the top before the refresh. The
     * end-reached flag is cleared even when there is no adapter, so the next arrival at the end
     * fires the listener again.
     */
    public void notifyDataSetChanged(boolean resetFirstVisiblePosition) {
        if (getInternalAdapter() != null) {
            if (resetFirstVisiblePosition && getLayoutManager() != null)
                getLayoutManager().scrollToPosition(0);
            getInternalAdapter().notifyDataSetChanged();
        }
        isDataReachedEndEventFired = false;
    }

    public void notifyItemChanged(int position) {
        if (getInternalAdapter() != null) {
            getInternalAdapter().notifyItemChanged(position);
        }
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> When user click an interface item, then trigger this listener.
     * <p> You have to implement {@link OnItemClickListener} to customize the actions.
     *
     * @param listener Customize callback to handle the click action.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> When user long click an interface item, then trigger this listener.
     * <p> You have to implement {@link OnItemLongClickListener} to customize the actions.
     *
     * @param listener Customize callback to handle the long-click action.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> When user do check action in the action mode, then trigger this listener.
     * <p> You have to implement {@link OnItemSelectListener} to customize the actions.
     *
     * @param listener Customize callback to handle the select action.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> When user click an interface item, especially the information icon in this interface, then trigger this listener.
     * <p> You have to implement {@link OnItemInfoClickListener} to customize the actions.
     *
     * @param listener Customize callback to handle the click action of information icon.
     */
    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        mItemInfoClickListener = listener;
    }

    /**
     * A Listener is used to handle an event when the interface scrolls to the bottom of the item.
     * Mainly use this listener to load more information-items and then use {@link #notifyDataSetChanged()} to update the UI view.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnDataEndReachedListener(new QBU_RecycleView.OnDataEndReachedListener(){
     *              public void OnDataEndReached(int dataCount){
     *                  //a complex operation here or push a new task to another working thread
     *                  mListView.notifyDataSetChanged();
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     *
     * @param listener Customize callback to handle the event of the interface scrolls to the bottom of ended items.
     */
    public void setOnDataEndReachedListener(OnDataEndReachedListener listener) {
        mDataReachEndListener = listener;
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnImageLoadingListener} to customize the actions of loading the interface-icon image into interface item.
     *
     * @param listener Customize callback to handle the event when loading the interface-icon image into interface item.
     */
    public void setOnImageLoadingListener(OnImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    /**
     * Must return true only when the last data item is completely visible. It runs on every drag
     * step, so it should be cheap.
     */
    protected abstract boolean checkLastVisibleItemPositionAtEndOfList();

    protected abstract QBU_BaseRecycleViewAdapter getInternalAdapter();

    protected abstract int getTotalInterfaceItemCount();

    /**
     * This count is the value handed to OnDataEndReached.
     */
    protected abstract int getTotalDataItemCount();

    /**
     * A Listener is used to handle an event when the interface scrolls to the bottom of the item.
     * Mainly use this listener to load more information-items and then use {@link #notifyDataSetChanged()} to update the UI view.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnDataEndReachedListener(new QBU_RecycleView.OnDataEndReachedListener(){
     *              public void OnDataEndReached(int dataCount){
     *                  //do something like load more data or network fetching task
     *                  mListView.notifyDataSetChanged();
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnDataEndReachedListener {
        /**
         * To handle an event when the interface scrolls to the bottom of the item.
         *
         * @param totalCount Total page item count.
         */
        void OnDataEndReached(int totalCount);
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnItemInfoClickListener#OnItemInfoClick(int, View, Object)} to customize the actions of the interface information view.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnItemInfoClickListener(new QBU_RecycleView.OnItemInfoClickListener() {
     *              @Override
     *              public void OnItemInfoClick(int index, View imageView, Object attached) {
     *                  // set your action, for example a popmenu setting.
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnItemInfoClickListener {
        /**
         * Customize callback to handle the click action of information icon.
         *
         * @param index     an index of the item
         * @param imageView the information image view
         * @param attached  item information
         */
        void OnItemInfoClick(int index, View imageView, Object attached);
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnImageLoadingListener#onImageLoadingRequest(int, ImageView, Object)} to customize the actions to load the interface-icon image into an interface item.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnImageLoadingListener(new QBU_RecycleView.OnImageLoadingListener() {
     *              @Override
     *              public void onImageLoadingRequest(int index, ImageView imageView, Object attached) {
     *                  // set your action, for example image display setting.
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnImageLoadingListener {

        /**
         * An event is triggered by UI event, and then the application could react to load the related image resource.
         *
         * @param index                data index
         * @param imageView            an image viewer that will display
         * @param attached             data that might be used to load related image resources.
         */
        void onImageLoadingRequest(int index, ImageView imageView, Object attached);
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnItemSelectListener#onItemSelect(int, boolean, Object)} to customize the actions of selecting an interface item.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener(){
     *              public void onItemSelect(int index, boolean isCheck, Object attached){
     *                  // set your action, for example display bitmap
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnItemSelectListener {
        /**
         * Customize callback to handle the select event of this interface after a set of UI operation.
         *
         * @param index    item index
         * @param isCheck  the selection state of item.
         * @param attached item information
         */
        void onItemSelect(int index, boolean isCheck, Object attached);
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnItemClickListener#onItemClick(int, Object)} to customize the actions of clicking an interface item.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnItemClickListener(new QBU_RecycleView.OnItemClickListener() {
     *              @Override
     *              public void onItemClick(int index, Object attached) {
     *                  // set your action, for example view-holder setting.
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnItemClickListener {
        /**
         * Customize callback to handle the click event of interface item after a set of UI operation.
         *
         * @param index    item index
         * @param attached item information
         */
        void onItemClick(int index, Object attached);
    }

    /**
     * A Listener is used to manipulate another logic in this interface.
     * <p> You have to implement {@link OnItemLongClickListener#onItemLongClick(int, Object)} to customize the actions of long-clicking an interface item.
     * <pre>
     * {@code
     *  //simple example
     *  public class YourPlaceExamActivity extends Activity{
     *      private QBU_RecycleView mListView = null;
     *      protected void onCreate(Bundle savedInstanceState) {
     *            //...
     *           mListView.setOnItemLongClickListener(new QBU_RecycleView.OnItemLongClickListener() {
     *              @Override
     *              public void onItemLongClick(int index, Object attached) {
     *                  // set your action, for example action mode entering.
     *              }
     *          });
     *      }
     *  }
     * }
     * </pre>
     */
    public interface OnItemLongClickListener {
        /**
         * Customize callback to handle the long-click event of the item after a set of UI operation.
         *
         * @param index    item index
         * @param attached item information
         */
        void onItemLongClick(int index, Object attached);
    }

    /**
     * The end of the list is checked in two places: when scrolling comes to rest, and on every
     * scroll step while the user drags. Nothing is checked during settling, so a fling that
     * reaches the end triggers only once it stops.
     */
    private class InternalScrollListenerImpl extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The state is stored before the switch so that onScrolled calls in the new phase see
            // it.
            mScrollState = newState;
            switch (mScrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (!isDataReachedEndEventFired && mDataReachEndListener != null) {
                        if (checkLastVisibleItemPositionAtEndOfList()) {
                            // The flag is set before the callback, so any scroll event raised from
                            // inside the listener finds it already fired and does not repeat it.
                            isDataReachedEndEventFired = true;
                            // The listener receives the data count, not the interface count.
                            mDataReachEndListener.OnDataEndReached(getTotalDataItemCount());
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            switch (mScrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (!isDataReachedEndEventFired && mDataReachEndListener != null) {
                        if (checkLastVisibleItemPositionAtEndOfList()) {
                            isDataReachedEndEventFired = true;
                            mDataReachEndListener.OnDataEndReached(getTotalDataItemCount());
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }
}
