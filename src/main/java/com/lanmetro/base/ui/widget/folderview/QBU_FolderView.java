/*
 * Displays folder and file items in a RecyclerView that switches between a multi-column staggered
 * grid and a single-column list. Callers add items through the addItem overloads into the inner
 * QBU_ItemPool, which keeps folders ahead of files and inserts hidden padding cells so files start
 * on a fresh grid row. The inner adapter reads the pool by position, picks a layout and holder for
 * each view type and mode, and reports clicks, long clicks, selection, info-icon taps and
 * image-loading requests to the registered listeners. Adding or dropping items changes only the
 * pool, so notifyDataSetChanged must follow to refresh what is shown. A scroll listener fires the
 * data-end event once per refresh when the last item becomes fully visible.
 */
package com.lanmetro.base.ui.widget.folderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.basetype.QBU_FolderItemInfo;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.ui.widget.view.QBU_DividerItemDecoration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *<h1>QBU_FolderView</h1>
 * QBU_FolderView widget can support grid mode and list mode.
 * In addition to displaying data, it can also achieve loading image,load data with scroll,convenient item add,
 * data reassignment and item selection.
 *
 * Layout dependency:
 * qbu_base_list_file_item,
 * qbu_base_grid_file_item,
 * qbu_base_grid_folder_item
 * </br></br>
 * <h2>Display function</h2>
 * setDisPlayMode,setColumnCount</br>
 * <h2>Data modify function</h2>
 * addItem,notifyDataSetChanged,dropItemList,setItemTitle,dropItem
 * <h2>Item control event</h2>
 * setActionMode,selectAll<p/>
 * @see QBU_FolderViewInterface
 */
public class QBU_FolderView extends RecyclerView implements QBU_FolderViewInterface {

    /**
     * QBU_FolderView class log identifier.
     */
    public static final String TAG="QBU_FolderView";

    /**
     * Number of built-in view types: Folder, File, Photo, Video, Music and Footer
     */
    public static final int VIEW_TYPE_COUNT=6;

    /**
     * Use Grid mode
     */
    public static final int VIEW_MODE_GRID=0;

    /**
     * Use List mode
     */
    public static final int VIEW_MODE_LIST=1;

    /**
     * Only for check view display mode.
     */
    public static final int VIEW_MODE_COUNT=2;

    /**
     * List mode only have one column
     */
    private static final int VIEW_MODE_LIST_COLUMN_COUNT=1;

    /**
     * Built-in view types. A built-in layout slot is found at viewMode*VIEW_TYPE_COUNT+viewType,
     * so a photo in list mode uses slot 1*6+2=8. Folders are the exception and always use slot 0.
     */
    public static final int VIEW_TYPE_FOLDER=0;
    public static final int VIEW_TYPE_FILE=1;
    public static final int VIEW_TYPE_PHOTO=2;
    public static final int VIEW_TYPE_VIDEO=3;
    public static final int VIEW_TYPE_MUSIC=4;
    public static final int VIEW_TYPE_FOOTER=5;

    private static final int CUSTOM_VIEW_TYPE_SHIFT=1024; // leave 1024 view type for default view type.

    private int currentViewMode =VIEW_MODE_GRID;
    /**
     * Next id handed out by setCustomViewType and registerCustomViewType(int). Both methods share
     * this counter, so ids never repeat within one view: the first call gets 1024, the next 1025,
     * and so on.
     */
    private int CUTOM_VIEW_TYPE_COUNT=CUSTOM_VIEW_TYPE_SHIFT;
    /**
     * Layout resource for each built-in slot, VIEW_TYPE_COUNT*VIEW_MODE_COUNT = 12 entries.
     * initBasicViewTypeReferenceArray fills it and registerCustomViewType(int,int,int,Class)
     * overwrites entries.
     */
    private int []VIEWTYPE_RES_ARRAY=null;
    /**
     * Holder class for each built-in slot, kept in step with VIEWTYPE_RES_ARRAY.
     * onCreateViewHolder builds it by reflection through a constructor that takes a single View.
     */
    private Class<?>[] VIEWTYPE_HOlDER_CLASS_ARRAY=null;

    private boolean isInActionMode =false;
    private boolean enableTitleEllipsizeMarqee =false;
    /**
     * Becomes true once a footer layout is registered; until then the footer cell is bound
     * invisible.
     */
    private boolean footerInitialized =false;

    public  static final int DEFAULT_CHECKICON_CHECKED= R.drawable.qbu_ic_select_on;

    public  static final int DEFAULT_CHECKICON_UNCHECKED= R.drawable.qbu_ic_select_off;

    public  static final int DEFAULT_FOLDER_ICON = R.drawable.qbu_ic_filetype_folder;


    /**
     * When true, the adapter reports one extra position after the last pool entry for the footer,
     * and footerInfo is handed to that holder's extraDataBind.
     */
    private boolean hasFooter =false;
    private Object footerInfo =null;

    /**
     * Grid column count, remembered across mode switches. List mode lays out one column without
     * changing this value.
     */
    private int mColumnCount=2;
    /**
     * The order of the item last long-pressed outside action mode, or -1 for none. The next
     * action-mode bind of that item consumes it.
     */
    private int longClickID=-1;
    private FileListGridAdapter mFileListGridAdapter =null;
    private StaggeredGridLayoutManager     staggeredGridLayoutManager=null;

    private QBU_FolderViewListener.OnImageLoadingListener          mImageLoadingListener=null;
    private QBU_FolderViewListener.OnItemClickListener             mItemClickListener=null;
    private QBU_FolderViewListener.OnItemLongClickListener         mItemLongClickListener=null;
    private QBU_FolderViewListener.OnItemSelectListener            mItemSelectListener=null;
    private QBU_FolderViewListener.OnItemInfoClickListener         mItemInfoClickListener=null;
    private ItemInfoClickListenerImpl       mItemInfoClickListenerImpl=new ItemInfoClickListenerImpl();
    private QBU_FolderViewListener.OnDataEndReachedListener        mDataReachEndListener=null;
    private QBU_FolderViewListener.OnCustomLayoutListener          mCustomLayoutListener=null;
    /**
     * Set when OnDataEndReached fires and cleared only by notifyDataSetChanged(boolean), so the
     * event fires at most once between refreshes.
     */
    private boolean                         isDataReachedEndEventFired=false;


    private InternalScrollListenerImpl      mOnScrollListener=new InternalScrollListenerImpl();
    /**
     * Written by onScrollStateChanged and read by onScrolled, which uses it to tell whether the
     * user is dragging.
     */
    volatile private int                    mScrollState = SCROLL_STATE_IDLE;

    private QBU_ItemPool                     mDataPool=null;

    private HashMap<Integer,Integer>            customViewTypeMap=null;

    private QBU_DividerItemDecoration        VerticalItemDecoration=null;


    /**
     * When true, init turns off change animations on the default item animator.
     */
    private static final boolean REMOVE_DEFAULT_ANIMATOR=true;

    /**
     *·Default File view Holder class for normal file item, such as Document, Unknown File...
     */
    public static class FileHolder extends QBU_BaseViewHolder
    {
        public ImageView mItemGraph=null;

        /**
         * Looks up the item image by id in the inflated layout; findViewById returns null if the
         * layout has no such view.
         */
        public FileHolder(View itemView)
        {
            super(itemView);
            mItemGraph=(ImageView)itemView.findViewById(R.id.qbu_base_item_graph);
        }

        @Override
        public QBU_BaseViewHolder createNewHolder(View rootItemView) {
            return new FileHolder(rootItemView);
        }
    }

    /**
     *·Default Media View Holder class that inherit from FileHolder class, usually used for Photo,Music, Video item
     */
    public static class MediaHolder extends FileHolder
    {
        public ImageView mPlayIcon=null;
        public TextView mDuration=null;

        /**
         * Adds the play icon and the media extra-info text from the same layout; either field is
         * null when the layout lacks that id. None of the default slots use this class, so it
         * takes effect only when registered for a slot.
         */
        public MediaHolder(View itemView)
        {
            super(itemView);
            mPlayIcon=(ImageView)itemView.findViewById(R.id.qbu_base_item_play);
            mDuration=(TextView)itemView.findViewById(R.id.qbu_base_item_media_extra_info);
        }
    }

    /**
     *·Default Folder item view Holder class
     */
    public static class FolderHolder extends QBU_BaseViewHolder
    {
        public ImageView mItemGraph=null;

        /**
         * Same lookup as FileHolder. At bind time mItemGraph receives the built-in folder icon or
         * an image-loading request, plus graphPadding.
         */
        public FolderHolder(View itemView)
        {
            super(itemView);
            mItemGraph=(ImageView)itemView.findViewById(R.id.qbu_base_item_graph);
        }

        @Override
        public QBU_BaseViewHolder createNewHolder(View rootItemView) {
            return new FolderHolder(rootItemView);
        }
    }

    /**
     *·QBU_FolderView Item Adapter<p/>
     *·Provide basic framework support for ListAdapter extends function
     */
    private class FileListGridAdapter  extends RecyclerView.Adapter<QBU_BaseViewHolder> implements View.OnClickListener, View.OnLongClickListener
    {

        /**
         * Pool that the adapter reads by adapter position; init sets it once through
         * setDataSource.
         */
        QBU_ItemPool    mDataSource=null;

        private FileListGridAdapter()
        {
            super();
        }

        /**
         * Creates the holder for a view type. Built-in slots inflate VIEWTYPE_RES_ARRAY[viewType]
         * and call the slot holder class's one-View constructor. If reflection fails, a plain
         * QBU_BaseViewHolder is used, which lacks fields such as mItemGraph. Larger ids inflate
         * the layout mapped in customViewTypeMap and ask OnCreateCustomViewHolder for the holder;
         * with no custom layout listener the result is null.
         */
        @Override
        public QBU_BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //current view type greater then CUSTOM_VIEW_TYPE_SHIFT consider as custom view
            QBU_BaseViewHolder holder=null;
            View v=null;

            if(viewType<=CUSTOM_VIEW_TYPE_SHIFT) {
                v = LayoutInflater.from(parent.getContext()).inflate(VIEWTYPE_RES_ARRAY[viewType], parent, false);
                Class <? >CurrentHolder=VIEWTYPE_HOlDER_CLASS_ARRAY[viewType];
                try {
                    // getDeclaredConstructor(View.class) matches only a constructor with exactly
                    // that parameter list. A non-static inner class's constructor also takes the
                    // enclosing instance, which is why the log below suggests public static.
                    Constructor cons=CurrentHolder.getDeclaredConstructor(View.class);
                    holder=(QBU_BaseViewHolder) cons.newInstance(v);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    holder = new QBU_BaseViewHolder(v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    holder = new QBU_BaseViewHolder(v);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    holder = new QBU_BaseViewHolder(v);
                } catch (NoSuchMethodException e){
                    e.printStackTrace();
                    Log.i(TAG,"NoSuchMethodException, If you declare your custom holder as inner class, try to make it \"public static\"");
                    holder = new QBU_BaseViewHolder(v);
                }

            }
            else
            {
                // Custom ids are keys of customViewTypeMap, filled by setCustomViewType or
                // registerCustomViewType(int).
                v = LayoutInflater.from(parent.getContext()).inflate(customViewTypeMap.get(viewType), parent, false);
                if(mCustomLayoutListener!=null)
                {
                    holder=mCustomLayoutListener.OnCreateCustomViewHolder(viewType,v);
                }
            }

            return holder;
        }

        /**
         * Binds one adapter position. The footer position gets footerInfo. Every other position
         * gets its pool item, a mode-specific background and margins, click wiring, focus order,
         * and title, check and info icons, then either the built-in holder binding or the custom
         * layout listener.
         */
        @Override
        public void onBindViewHolder(QBU_BaseViewHolder holder, int position) {
            QBU_FolderItemInfo fileInfo=null;

            // With a footer, the position just past the pool's size is the footer and binding
            // stops there. The footer stays invisible until a footer layout has been registered.
            if(hasFooter && (position==mDataSource.size()))
            {
                if(footerInfo !=null) {
                    holder.extraDataBind(footerInfo);
                }
                if(!footerInitialized) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            else if(position<0 || position>=getItemCount())
            {
                return;
            }

            fileInfo=mDataSource.get(position);
            // The holder keeps its item and the item view keeps its holder. This lets onClick,
            // onLongClick and the info-icon listener get from the clicked view back to the item.
            holder.mTag=fileInfo;
            ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            // Grid cells get the qbu_recycle_view_layout_space margin on all four sides; list rows
            // get none and rely on the divider decoration. The cast holds because RecyclerView
            // layout params extend MarginLayoutParams.
            if (currentViewMode == VIEW_MODE_LIST) {
                holder.itemView.setBackgroundResource(R.drawable.qbu_selector_base_item_borderless);
                layoutParams.setMargins(0,0,0,0);
            }
            else {
                holder.itemView.setBackgroundResource(R.drawable.qbu_selector_base_item_border);
                int margin=(int)getResources().getDimension(R.dimen.qbu_recycle_view_layout_space);
                layoutParams.setMargins(margin,margin,margin,margin);
            }

            // Padding cells fill the gap in the last folder row. They are bound from the shared
            // padding item but hidden and given no click or long-click listener.
            Boolean isPaddingFile=mDataSource.isPaddingItem(position);

            holder.itemView.setVisibility(isPaddingFile==true ? View.INVISIBLE:View.VISIBLE);
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(isPaddingFile==true ?null:this);
            // Long click is wired only outside action mode, so a long press cannot start action
            // mode again while already in it.
            holder.itemView.setOnLongClickListener(isPaddingFile==true || isInActionMode ==true ?null:this);

            // Moving focus right reaches the info icon only when the item has one and action mode
            // is off, because action mode hides that icon.
            if(fileInfo.hasInfoIcon==false) {
                holder.itemView.setNextFocusRightId(View.NO_ID);
            }
            else
            {
                holder.itemView.setNextFocusRightId(isInActionMode ==true ? View.NO_ID : R.id.qbu_base_item_info);
            }

            // The info icon also carries the holder as its tag. Only items with hasInfoIcon get
            // the shared info-click listener; others get null.
            if(holder.mInfoIcon!=null){
                holder.mInfoIcon.setOnClickListener(
                        (fileInfo.hasInfoIcon==true ?mItemInfoClickListenerImpl : null));
                holder.mInfoIcon.setTag(holder);
            }

            int viewtype=fileInfo.getViewType();

            // Items whose own view type is below CUSTOM_VIEW_TYPE_SHIFT get the built-in binding.
            // Other items are bound only by OnBindCustomViewHolder.
            if(viewtype<CUSTOM_VIEW_TYPE_SHIFT)
            {
                // Title selection follows setTitleTextEllipsizeMarqueeEnable on every bind, so
                // turning it off deselects titles as they are rebound.
                holder.mTittle.setText(fileInfo.mTitle);
                holder.mTittle.setSelected(enableTitleEllipsizeMarqee);
                // In action mode the check icon shows the item's isChecked. Outside action mode
                // the icon is hidden further down, so its image is left as it was.
                if(isInActionMode ==true && holder.mCheckIcon!=null) {
                    if (fileInfo.isChecked == true) {
                        holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    } else {
                        holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);
                    }
                }
                if(holder.mInfoIcon!=null) {
                    holder.mInfoIcon.setVisibility(isInActionMode ==true ? View.GONE : (fileInfo.hasInfoIcon == true ? View.VISIBLE : View.GONE));
                }
                if(holder.mCheckIcon!=null)
                {
                    holder.mCheckIcon.setVisibility(isInActionMode ==true && fileInfo.canBeCheck == true ? View.VISIBLE : View.GONE);
                }

                // A long-pressed item is remembered by its order. The next bind of that item in
                // action mode marks it checked if it can be checked, reports the result once to the
                // select listener, and then clears the marker.
                if(isInActionMode ==true && longClickID !=-1 && longClickID==fileInfo.order && mItemSelectListener!=null)
                {
                    if(holder.mCheckIcon!=null) {
                        holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    }
                    fileInfo.isChecked=false || fileInfo.canBeCheck;
                    mItemSelectListener.onItemSelect(fileInfo.order,fileInfo.isChecked,fileInfo.getAttached());
                    longClickID =-1;
                }

                // FileHolder also covers MediaHolder. File titles take one line in either mode,
                // and the image-loading listener is asked to fill mItemGraph using the item's
                // order and attached object.
                if(holder instanceof FileHolder)
                {
                    if(currentViewMode==VIEW_MODE_LIST) {
                        holder.mTittle.setSingleLine(true);
                    }
                    else
                    {
                        holder.mTittle.setSingleLine(false);
                        holder.mTittle.setMaxLines(1);

                    }
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onImageLoadingRequest(fileInfo.order, ((FileHolder) holder).mItemGraph,fileInfo.getAttached());
                    }
                }
                else
                {
                    // Folder titles, and titles in any other holder class, get one line in list
                    // mode and up to two lines in grid mode.
                    if(currentViewMode==VIEW_MODE_LIST) {
                        holder.mTittle.setSingleLine(true);
                    }
                    else
                    {
                        holder.mTittle.setSingleLine(false);
                        holder.mTittle.setMaxLines(2);
                    }
                    // Items with useDefaultIcon get the built-in folder icon and no image loading
                    // request. The icon and padding are set only when the holder is a FolderHolder.
                    if(!fileInfo.useDefaultIcon) {
                        if (holder instanceof FolderHolder && mImageLoadingListener != null) {
                            mImageLoadingListener.onImageLoadingRequest(fileInfo.order, ((FolderHolder) holder).mItemGraph,fileInfo.getAttached());
                        }
                    }
                    else if(holder instanceof FolderHolder)
                    {
                        ((FolderHolder) holder).mItemGraph.setImageResource(DEFAULT_FOLDER_ICON);
                    }
                    if(holder instanceof FolderHolder) {
                        ((FolderHolder)holder).mItemGraph.setPadding(fileInfo.graphPadding,fileInfo.graphPadding,fileInfo.graphPadding,fileInfo.graphPadding);
                    }
                }

                // extraDataBind receives the attached object only after all built-in fields are
                // set for this bind.
                holder.extraDataBind(fileInfo.getAttached());
            }
            else if(mCustomLayoutListener!=null)
            {
                mCustomLayoutListener.OnBindCustomViewHolder(viewtype,holder);
            }
        }

        /**
         * Maps a position to a view type. The footer gets mode*6+5, which is 5 in grid mode and 11
         * in list mode; pool items go through getViewTypeRepresentNumber. Padding positions return
         * the padding item, which is a folder, so they share folder view type 0 and its layout.
         */
        @Override
        public int getItemViewType(int position) {
            int itemViewType=-1;
            if(hasFooter && ( mDataSource.size()==0  ||position==mDataSource.size()))
            {
                itemViewType=currentViewMode*VIEW_TYPE_COUNT + VIEW_TYPE_FOOTER;
            }
            else {
                QBU_FolderItemInfo fileInfo = mDataSource.get(position);
                itemViewType = (fileInfo == null ? 0 : getViewTypeRepresentNumber(fileInfo.getViewType(), currentViewMode));
            }
            return itemViewType;
        }

        /**
         * The footer adds one position after the pool's size, and that size already counts padding
         * cells.
         */
        @Override
        public int getItemCount() {
            return mDataSource == null ?0:( hasFooter==true ?mDataSource.size()+1 :mDataSource.size());
        }

        /**
         * In action mode a click toggles isChecked for checkable items, forces it false for
         * others, updates the check icon at once and reports to the select listener. For example,
         * a checkable unchecked item becomes checked and onItemSelect(order, true, attached) is
         * called. Outside action mode the click reports the item's order to the click listener.
         */
        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder mHolder=(QBU_BaseViewHolder)v.getTag();
            QBU_FolderItemInfo mInfo=(QBU_FolderItemInfo)mHolder.mTag;

            if(isInActionMode ==true)
            {
                if(mInfo.canBeCheck==true) {
                    mInfo.isChecked = (mInfo.isChecked == true ? false : true);
                }
                else
                {
                    mInfo.isChecked =false;
                }
                if(mHolder.mCheckIcon!=null)
                {
                    if(mInfo.isChecked==true)
                    {
                        mHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    }
                    else
                    {
                        mHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);
                    }
                }
                if(mItemSelectListener!=null) {
                    mItemSelectListener.onItemSelect(mInfo.order, mInfo.isChecked,mInfo.getAttached());
                }
            }
            else if(mItemClickListener!=null)
            {
                mItemClickListener.onItemClick(mInfo.order,mInfo.getAttached());
            }
        }

        /**
         * Reports a long press outside action mode and remembers the item's order in longClickID,
         * so a later action-mode bind of that item checks it. Returning true consumes the event
         * even when nothing was reported, so the long press never also produces a click.
         */
        @Override
        public boolean onLongClick(View v) {
            if(mItemLongClickListener!=null && isInActionMode ==false) {
                QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
                QBU_FolderItemInfo mInfo = (QBU_FolderItemInfo) mHolder.mTag;
                mItemLongClickListener.onItemLongClick(mInfo.order,mInfo.getAttached());
                longClickID=mInfo.order;
            }
            return true;
        }

        public void setDataSource(QBU_ItemPool dataSource)
        {
            mDataSource=dataSource;
        }

    }

    /**
     *·QBU_ItemPool that providing component feedback timely mechanism.
     */
    private class QBU_ItemPool
    {
        /**
         * Column count used only to size the padding; 1 means no padding.
         */
        int mColumnCount=1;
        ArrayList<QBU_FolderItemInfo> mFolderList=null;
        ArrayList<QBU_FolderItemInfo> mFileList=null;
        /**
         * listSize is folders + padding + files, the count the adapter shows before any footer.
         */
        int listSize=0;
        int paddingSize=0;
        /**
         * Next order number handed to an added item; only emptyPool resets it.
         */
        int nextOrder=0;
        /**
         * One shared placeholder that get returns for every padding position.
         */
        QBU_FolderItemInfo mPaddingItem=null;

        public QBU_ItemPool()
        {
            // The placeholder is a folder, so padding positions map to the folder view type.
            mPaddingItem=new QBU_FolderItemInfo(VIEW_TYPE_FOLDER,"----",null);
            mFolderList=new ArrayList<QBU_FolderItemInfo>();
            mFileList=new ArrayList<QBU_FolderItemInfo>();
        }

        /**
         * Non-positive counts are ignored, but padding is recomputed either way.
         */
        public void setColumnNumber(int columnNum)
        {
            if(columnNum>0)
            {
                mColumnCount=columnNum;
            }
            refreshListInfo();
        }

        /**
         * Clears both lists and all counters. The adapter is not notified here.
         */
        public void emptyPool()
        {
            mFolderList.clear();
            mFileList.clear();
            listSize=0;
            paddingSize=0;
            nextOrder=0;
        }

        /**
         * position counts folders then files without padding cells, unlike adapter positions. For
         * example, with 3 folders, position 4 removes the second file. A position past both lists
         * removes nothing.
         */
        public void removePoolItem(int position)
        {
            if(position<mFolderList.size())
            {
                mFolderList.remove(position);
            }
            else if((position-mFolderList.size())<mFileList.size())
            {
                mFileList.remove(position-mFolderList.size());
            }
            refreshListInfo();
        }

        /**
         * Clears isChecked on every folder and file. The padding item is in neither list, so it is
         * untouched.
         */
        public void removeSelectFlag()
        {
            for(QBU_FolderItemInfo item : mFolderList)
            {
                item.isChecked =false;
            }
            for(QBU_FolderItemInfo item : mFileList)
            {
                item.isChecked =false;
            }
        }

        /**
         * Sets isChecked on every folder and file regardless of canBeCheck.
         */
        public void selectAllFlag()
        {
            for(QBU_FolderItemInfo item : mFolderList)
            {
                item.isChecked =true;
            }
            for(QBU_FolderItemInfo item : mFileList)
            {
                item.isChecked =true;
            }
        }

        /**
         * Adds each item through addItemInternal and recomputes padding once at the end. Items
         * already in the pool are kept.
         */
        public void appendList(ArrayList<QBU_FolderItemInfo> newList,boolean emptyBeforeAppend)
        {
            if(mFolderList!=null)
            {
                for(QBU_FolderItemInfo tItem : newList)
                {
                    addItemInternal(tItem);
                }
            }
            refreshListInfo();
        }

        public void addItem(QBU_FolderItemInfo newItem)
        {
            addItemInternal(newItem);
            refreshListInfo();
        }

        /**
         * Null items are skipped. Folders and the four file-like types go to their lists. Any
         * other view type, such as a custom id, still gets an order number but is stored in
         * neither list, so it never appears.
         */
        private void addItemInternal(QBU_FolderItemInfo newItem)
        {
            if(newItem!=null) {
                // order is the number of items added since the pool was last emptied, so it
                // follows insertion order rather than display order. It is set only here;
                // removePoolItem does not renumber the remaining items, and no order is reused.
                newItem.order = nextOrder++;
                switch (newItem.getViewType()) {
                    case VIEW_TYPE_FOLDER:
                        mFolderList.add(newItem);
                        break;
                    case VIEW_TYPE_FILE:
                    case VIEW_TYPE_PHOTO:
                    case VIEW_TYPE_VIDEO:
                    case VIEW_TYPE_MUSIC:
                        mFileList.add(newItem);
                        break;
                }
            }
        }

        /**
         * Padding is the number of empty cells left in the last folder row, computed only for two
         * or more columns. For example, 3 columns and 7 folders give (3 - 7 % 3) % 3 = 2 padding
         * cells, while 6 folders give (3 - 0) % 3 = 0.
         */
        private void refreshListInfo()
        {
            if(mColumnCount>=2) {
                paddingSize = (mColumnCount - (mFolderList.size() % mColumnCount)) % mColumnCount;
            }
            else
            {
                paddingSize=0;
            }
            listSize=mFileList.size()+mFolderList.size()+paddingSize;
        }

        /**
         * Padding positions sit right after the last folder.
         */
        public boolean isPaddingItem(int position)
        {
            return  (position>=mFolderList.size()) && (position<mFolderList.size()+paddingSize) ;
        }

        /**
         * Maps an adapter position to an item: folders first, then the shared padding item, then
         * files shifted back by folders plus padding. For example, with 3 folders and 1 padding
         * cell, position 3 is padding and position 4 is file 0. A position at or past listSize
         * throws from the file list.
         */
        public QBU_FolderItemInfo get(int position)
        {
            return (position<mFolderList.size() ?
                     mFolderList.get(position) :
                     ((position>=mFolderList.size()+paddingSize) ? mFileList.get(position-paddingSize-mFolderList.size()) : mPaddingItem));
        }

        /**
         * Converts a position that counts folders then files without padding into an adapter
         * position. It adds paddingSize to positions past the folders and clamps the result to
         * listSize - 1. For example, with 3 folders, 1 padding cell and 4 files (listSize 8),
         * position 3 becomes 4, and position 7 would become 8, so it clamps to 7.
         */
        public int getItemRealPosition(int position)
        {
            return position>=mFolderList.size() ? (paddingSize+position < listSize ? paddingSize+position : listSize-1) : position;
        }

        public int size()
        {
            return listSize;
        }

        /**
         * Counts real items without padding; this is the count passed to OnDataEndReached.
         */
        public int realSize()
        {
            return mFileList.size() + mFolderList.size();
        }
    }

    /**
     *·Basic constructor.
     */
    public QBU_FolderView(Context context) {
        // Each constructor runs init after the RecyclerView constructor, so the adapter, pool and
        // layout manager exist before any other call.
        super(context);
        init();
    }

    /***
     * Construction method that consider customize xml attributes.
     */
    public QBU_FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Base basic constructor
     */
    public QBU_FolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Fills the default layout and holder class for both modes at slot mode*VIEW_TYPE_COUNT+type.
     * The footer slots use the folder layout with FileHolder.
     */
    private void initBasicViewTypeReferenceArray()
    {
        VIEWTYPE_RES_ARRAY=new int[VIEW_TYPE_COUNT*VIEW_MODE_COUNT];
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_FOLDER]=R.layout.qbu_base_grid_folder_item;
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_FILE]=R.layout.qbu_base_grid_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_PHOTO]=R.layout.qbu_base_grid_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_VIDEO]=R.layout.qbu_base_grid_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_MUSIC]=R.layout.qbu_base_grid_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_TYPE_FOOTER]=R.layout.qbu_base_grid_folder_item;

        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FOLDER]=R.layout.qbu_base_grid_folder_item;
        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FILE]=R.layout.qbu_base_list_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_PHOTO]=R.layout.qbu_base_list_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_VIDEO]=R.layout.qbu_base_list_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_MUSIC]=R.layout.qbu_base_list_file_item;
        VIEWTYPE_RES_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FOOTER]=R.layout.qbu_base_grid_folder_item;

        VIEWTYPE_HOlDER_CLASS_ARRAY=new Class[VIEW_TYPE_COUNT*VIEW_MODE_COUNT];

        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_FOLDER]=FolderHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_FILE]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_PHOTO]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_VIDEO]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_MUSIC]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_GRID*VIEW_TYPE_COUNT+VIEW_TYPE_FOOTER]=FileHolder.class;

        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FOLDER]=FolderHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FILE]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_PHOTO]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_VIDEO]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_MUSIC]=FileHolder.class;
        VIEWTYPE_HOlDER_CLASS_ARRAY[VIEW_MODE_LIST*VIEW_TYPE_COUNT+VIEW_TYPE_FOOTER]=FileHolder.class;

    }

    /**
     * Folders map to view type 0 in both modes, so they share one layout and holder, and
     * registering a folder layout for either mode replaces that single slot. Other types map to
     * mode*VIEW_TYPE_COUNT+type; for example, a video in list mode gives 6+3=9.
     */
    private int getViewTypeRepresentNumber(int ViewTpye,int ViewMode)
    {
        //Footer view type should always the last view type.
        return (ViewTpye==VIEW_TYPE_FOLDER)?VIEW_TYPE_FOLDER:((ViewMode*VIEW_TYPE_COUNT)+ViewTpye);
    }

    /**
     * Order matters here. The slot arrays and the custom map must exist before any holder is
     * created, and the pool is attached before setAdapter. setColumnCountInternal then creates the
     * layout manager with the default two columns, and the scroll listener drives the data-end
     * event.
     */
    private void init()
    {
        initBasicViewTypeReferenceArray();
        customViewTypeMap=new HashMap<Integer,Integer>();
        VerticalItemDecoration = new QBU_DividerItemDecoration(getContext(), QBU_DividerItemDecoration.VERTICAL);
        mFileListGridAdapter =new FileListGridAdapter();
        mDataPool= new QBU_ItemPool();
        mFileListGridAdapter.setDataSource(mDataPool);
        setAdapter(mFileListGridAdapter);
        setColumnCountInternal(mColumnCount);
        addOnScrollListener(mOnScrollListener);
        // Turning off change animations makes notifyItemChanged rebind a cell in place instead of
        // cross-fading an old and a new copy.
        RecyclerView.ItemAnimator al=getItemAnimator();
        if(REMOVE_DEFAULT_ANIMATOR==true && al instanceof SimpleItemAnimator)
        {
           ((SimpleItemAnimator)al).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Applies a span count. Pool padding is recomputed first so positions match the new rows. The
     * staggered layout manager is created on first use; otherwise the first visible item is
     * realigned before the span changes. The adapter is then refreshed, because new padding can
     * shift positions.
     */
    private void setColumnCountInternal(int columnCount)
    {
        if(mDataPool !=null) {
            mDataPool.setColumnNumber(columnCount);
        }
        if(staggeredGridLayoutManager==null) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        }
        else
        {
            // Runs before setSpanCount, so the position is read from the old layout but rounded
            // down using mColumnCount.
            adjustFirstVisibleItemPositionBaseOnSpanCount();
            staggeredGridLayoutManager.setSpanCount(columnCount);
        }
        setLayoutManager(staggeredGridLayoutManager);
        if(mFileListGridAdapter!=null) {
            mFileListGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the first visible position of the first span and scrolls so that item starts a row.
     * Any failure from the layout manager is only logged.
     */
    private  void adjustFirstVisibleItemPositionBaseOnSpanCount()
    {
        int mPosition=-1;

        if(mDataPool.size()>0 && mFileListGridAdapter.getItemCount()>0) {
            try {
                mPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                setFirstVisibleItemPosition(mPosition);
            } catch (Exception e) {
                Log.e(TAG, "Can't get first visible item position, " );
            }
        }
    }

    /**
     * True when the largest last-fully-visible position across all spans is the adapter's last
     * position, footer included. For example, spans reporting 10 and 11 with 12 adapter positions
     * give 11, the last one, so the result is true.
     */
    private boolean checkLastVisibleItemPositionAtEndOfList()
    {

        if(mDataPool.size()>0 && mFileListGridAdapter.getItemCount()>0) {
            int []spanArray=staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            if(spanArray!=null)
            {
                int mPositionLast=0;
                for(int x=0;x<spanArray.length;x++)
                {
                    if(mPositionLast<spanArray[x])
                    {
                        mPositionLast=spanArray[x];
                    }
                }
                //Use qbu_folderview to display search result may cause the result didn't have data.
                if((mPositionLast!=-1) && (mPositionLast==mFileListGridAdapter.getItemCount()-1))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid mode restores the saved column count and removes the list divider; list mode uses one
     * column and adds the divider. Other values change no layout.
     */
    private void changeDisPlayMode(int viewMode)
    {
        switch (viewMode)
        {
            case VIEW_MODE_GRID:
                setColumnCountInternal(mColumnCount);
                if(mFileListGridAdapter!=null) {
                    mFileListGridAdapter.notifyDataSetChanged();
                }
                removeItemDecoration(VerticalItemDecoration);
                break;
            case VIEW_MODE_LIST:
                setColumnCountInternal(VIEW_MODE_LIST_COLUMN_COUNT);
                if(mFileListGridAdapter!=null) {
                    mFileListGridAdapter.notifyDataSetChanged();
                }
                addItemDecoration(VerticalItemDecoration);
                break;
        }
    }

    /**
     *·Function to set item click listener for QBU_FolderView
     */
    @Override
    public void setOnItemClickListener(QBU_FolderViewListener.OnItemClickListener listener) {

        mItemClickListener=listener;

    }

    /**
     *·Function to set item long click listener for QBU_FolderView
     */
    @Override
    public void setOnItemLongClickListener(QBU_FolderViewListener.OnItemLongClickListener listener) {
        mItemLongClickListener=listener;
    }

    /**
     *·Function to set item select listener for QBU_FolderView
     */
    @Override
    public void setOnItemSelectListener(QBU_FolderViewListener.OnItemSelectListener listener) {
        mItemSelectListener=listener;
    }

    /**
     *·Function to set item information icon click listener for QBU_FolderView
     */
    @Override
    public void setOnItemInfoClickListener(QBU_FolderViewListener.OnItemInfoClickListener listener) {
        mItemInfoClickListener=listener;
    }

    /**
     *·Function to set item select enable for QBU_FolderView
     */
    @Override
    public void setActionMode(boolean isActionMode) {
        // Entering action mode shows check icons and hides info icons on the next bind. Leaving it
        // also clears every isChecked in the pool.
        isInActionMode =isActionMode;
        if(mFileListGridAdapter!=null) {
            mFileListGridAdapter.notifyDataSetChanged();
        }

        if(!isActionMode ) {
            if (mDataPool != null) {
                mDataPool.removeSelectFlag();
            }
        }
    }

    /**
     *·Function to select all item for QBU_FolderView
     */
    @Override
    public void selectAll(boolean isSelectAll) {

        // Does nothing outside action mode.
        if(isInActionMode ==true && mDataPool!=null) {
            if(isSelectAll) {
                mDataPool.selectAllFlag();
            }
            else
            {
                mDataPool.removeSelectFlag();
            }
            if(mFileListGridAdapter!=null) {
                mFileListGridAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Only positive counts that differ from the current one are stored. In list mode the new count
     * is kept and applied when grid mode returns.
     */
    @Override
    public void setColumnCount(int columnCount) {
        if(columnCount>0 && columnCount!=mColumnCount)
        {
            mColumnCount=columnCount;
            if(currentViewMode ==VIEW_MODE_GRID) {
                setColumnCountInternal(mColumnCount);
            }
        }
    }

    /**
     * Stores any value, and switches the layout only when the value changes.
     */
    @Override
    public void setDisPlayMode(int DisPlayMode) {
        if(currentViewMode !=DisPlayMode) {
            currentViewMode =DisPlayMode;
            changeDisPlayMode(currentViewMode);
        }
    }

    /**
     * Maps the next custom id to layoutResID and returns that id. Items using the id are created
     * and bound through the custom layout listener.
     */
    @Override
    public int setCustomViewType(int layoutResID)
    {
        if(customViewTypeMap!=null)
        {
            customViewTypeMap.put(CUTOM_VIEW_TYPE_COUNT,layoutResID);
        }
        return CUTOM_VIEW_TYPE_COUNT++;
    }

    @Override
    public void setOnDataEndReachedListener(QBU_FolderViewListener.OnDataEndReachedListener listener)
    {
        mDataReachEndListener=listener;
    }

    @Override
    public void setOnCustomLayoutListener(QBU_FolderViewListener.OnCustomLayoutListener listener)
    {
        mCustomLayoutListener=listener;
    }

    /**
     * Every addItem overload only adds to the pool and assigns the next order number. Nothing is
     * shown until notifyDataSetChanged is called.
     */
    @Override
    public void addItem(int viewtype,String Tittle,Object attached)
    {
        if(mDataPool ==null)
        {
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        mDataPool.addItem(newItem);
    }

    @Override
    public void addItem(int viewtype,String Tittle,boolean canBeCheck,Object attached) {
        if(mDataPool ==null)
        {
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.canBeCheck=canBeCheck;
        mDataPool.addItem(newItem);
    }

    /**
     * isChecked is honoured only in action mode and only for checkable items. Outside action mode
     * this falls back to the overload without isChecked.
     */
    @Override
    public void addItem(int viewtype,String Tittle,boolean canBeCheck,Object attached,boolean isChecked) {
        if(mDataPool ==null)
        {
            return;
        }
        if(isInActionMode ==false)
        {
            addItem(viewtype,Tittle,canBeCheck,attached);
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.canBeCheck=canBeCheck;
        newItem.isChecked=(newItem.canBeCheck==true) ? isChecked :false;
        mDataPool.addItem(newItem);
    }

    @Override
    public void addItem(int viewtype, String Tittle, boolean canBeCheck,boolean hasInfoIcon, Object attached) {
        if(mDataPool ==null)
        {
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        mDataPool.addItem(newItem);
    }


    /**
     * Same rules as the other isChecked overloads, with hasInfoIcon also set.
     */
    @Override
    public void addItem(int viewtype,String Tittle,boolean canBeCheck,boolean hasInfoIcon,Object attached,boolean isChecked) {
        if(mDataPool ==null)
        {
            return;
        }
        if(isInActionMode ==false)
        {
            addItem(viewtype,Tittle,canBeCheck,hasInfoIcon,attached);
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        newItem.isChecked=(newItem.canBeCheck==true) ? isChecked :false;
        mDataPool.addItem(newItem);
    }

    @Override
    public void addItem(int viewtype, String Tittle, boolean canBeCheck, boolean hasInfoIcon,boolean useDefaultIcon, Object attached) {
        if(mDataPool ==null)
        {
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.useDefaultIcon=useDefaultIcon;
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        mDataPool.addItem(newItem);
    }

    @Override
    public void addItem(int viewtype,String Tittle,boolean canBeCheck,boolean hasInfoIcon,boolean useDefaultIcon,Object attached,boolean isChecked) {
        if(mDataPool ==null)
        {
            return;
        }
        if(isInActionMode ==false)
        {
            addItem(viewtype,Tittle,canBeCheck,hasInfoIcon,useDefaultIcon,attached);
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.useDefaultIcon=useDefaultIcon;
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        newItem.isChecked=(newItem.canBeCheck==true) ? isChecked :false;
        mDataPool.addItem(newItem);
    }

    /**
     * graphPadding is applied on all four sides of a FolderHolder's image at bind time.
     */
    @Override
    public void addItem(int viewtype, String Tittle, boolean canBeCheck , boolean hasInfoIcon,boolean useDefaultIcon,int graphPadding,Object attached) {
        if(mDataPool ==null)
        {
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.useDefaultIcon=useDefaultIcon;
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        newItem.graphPadding=graphPadding;
        mDataPool.addItem(newItem);
    }

    @Override
    public void addItem(int viewtype,String Tittle,boolean canBeCheck,boolean hasInfoIcon,boolean useDefaultIcon,int graphPadding,Object attached,boolean isChecked) {
        if(mDataPool ==null)
        {
            return;
        }
        if(isInActionMode ==false)
        {
            addItem(viewtype,Tittle,canBeCheck,hasInfoIcon,useDefaultIcon,graphPadding,attached);
            return;
        }
        QBU_FolderItemInfo newItem=new QBU_FolderItemInfo(viewtype,Tittle,attached);
        newItem.useDefaultIcon=useDefaultIcon;
        newItem.canBeCheck=canBeCheck;
        newItem.hasInfoIcon=hasInfoIcon;
        newItem.isChecked=(newItem.canBeCheck==true) ? isChecked :false;
        newItem.graphPadding=graphPadding;
        mDataPool.addItem(newItem);
    }

    @Override
    public void notifyDataSetChanged()
    {
        notifyDataSetChanged(false);
    }

    /**
     * Recomputes padding, optionally jumps to position 0, refreshes the adapter and re-arms the
     * data-end event, so the listener can fire again once the end is reached with the new data.
     */
    @Override
    public void notifyDataSetChanged(boolean resetFirstVisiblePosition)
    {
        if(mDataPool !=null) {
            mDataPool.refreshListInfo();
        }
        if(mFileListGridAdapter !=null) {
            if (resetFirstVisiblePosition == true && staggeredGridLayoutManager != null) {
                //Reset to the first item
                staggeredGridLayoutManager.scrollToPosition(0);
            }
            mFileListGridAdapter.notifyDataSetChanged();
        }
        isDataReachedEndEventFired=false;
    }

    /**
     * position counts folders then files without padding and is converted with getItemRealPosition
     * before that one adapter position is notified. Positions at or past the pool's size, which
     * includes padding, are ignored.
     */
    public void notifyItemChanged(int position)
    {
        if(mDataPool.size()==0 || position>=mDataPool.size())
        {
            return;
        }
        if(mDataPool!=null) {
            mDataPool.refreshListInfo();
        }
        if(mFileListGridAdapter!=null) {
            mFileListGridAdapter.notifyItemChanged(mDataPool.getItemRealPosition(position));
        }
    }

    /**
     * Uses the same shared counter and map as setCustomViewType.
     */
    @Override
    public int registerCustomViewType(int resID)
    {
        if(customViewTypeMap!=null)
        {
            customViewTypeMap.put(CUTOM_VIEW_TYPE_COUNT,resID);
        }
        return CUTOM_VIEW_TYPE_COUNT++;
    }

    /**
     * Replaces the built-in layout and holder class for one view type in one mode. Only upper
     * bounds are checked, and the holder class must extend QBU_BaseViewHolder. Registering the
     * footer type makes the footer visible when bound.
     */
    @Override
    public void registerCustomViewType(int viewType,int viewMode,int resID,Class<?> holderClass)
    {
        if(viewType>=VIEW_TYPE_COUNT || viewMode>=VIEW_MODE_COUNT || !QBU_BaseViewHolder.class.isAssignableFrom(holderClass))
        {
            Log.i(TAG, "registerCustomViewType fail: Check if you use the wrong display type, view type, or your registered holder class doesn't inherit from QBU_BaseViewHolder");
            return;
        }

        if(viewType == VIEW_TYPE_FOOTER)
        {
            footerInitialized=true;
        }

        VIEWTYPE_RES_ARRAY[getViewTypeRepresentNumber(viewType,viewMode)]=resID;
        VIEWTYPE_HOlDER_CLASS_ARRAY[getViewTypeRepresentNumber(viewType,viewMode)]=holderClass;
        Log.i(TAG, "registerCustomViewType success: ViewType " + viewType + " ViewMode :"+viewMode + " Resource :"+resID + " Class:"+holderClass);
    }

    /**
     * Function to set a footer view if the attached object don't have to update every time in the custom view holder's data bind function,
     * we only pass the attached object at this time.
     */
    public void setHasFooterView(boolean hasFooter,Object footerObject)
    {
        // Changes only the flag and the object; call notifyDataSetChanged so the adapter count
        // includes the footer.
        this.hasFooter =hasFooter;
        footerInfo=footerObject;
    }

    /**
     * Also restarts order numbering at 0. Call notifyDataSetChanged afterwards to update the view.
     */
    @Override
    public void dropItemList()
    {
        if(mDataPool !=null) {
            mDataPool.emptyPool();
        }
    }

    /**
     * position counts folders then files without padding. The new title appears after the next
     * bind of that cell.
     */
    public void setItemTitle(int position,String title)
    {
        QBU_FolderItemInfo selFolderItemInfo=null;
        if(mDataPool !=null) {
            selFolderItemInfo = mDataPool.get(mDataPool.getItemRealPosition(position));
            if(selFolderItemInfo!=null)
            {
                selFolderItemInfo.setTitle(title);
            }
        }
    }

    /**
     * Takes the padding-free position used by removePoolItem. Call notifyDataSetChanged afterwards
     * to update the view.
     */
    @Override
    public void dropItem(int position)
    {
        if(mDataPool !=null) {
            mDataPool.removePoolItem(position);
        }
    }

    @Override
    public void setOnImageLoadingListener(QBU_FolderViewListener.OnImageLoadingListener listener)
    {
        this.mImageLoadingListener=listener;
    }


    public int getCurrentViewMode()
    {
        return currentViewMode;
    }

    /**
     * Returns the first visible position of the first span, or -1 when that span shows nothing.
     */
    public int getFirstVisibleItemPosition()
    {
        return staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
    }

    /**
     * Scrolls to the start of the row that contains position, using the grid column count. For
     * example, with 3 columns, position 7 scrolls to 6. Positions already at a row start, and -1,
     * cause no scroll.
     */
    public void setFirstVisibleItemPosition(int position)
    {
        if(mDataPool.size()>0 && mFileListGridAdapter.getItemCount()>0) {
            if(position!=-1 && position%mColumnCount!=0) {
                //In order not to cover the left side of item,  set the first visible position be the one that can be divided by column
                int scrollTo=position-position%mColumnCount;
                scrollToPosition(scrollTo);
            }
        }
    }

    /**
     * If enable title marquee will auto select the title TextView when it be loaded.
     * Use getFirstVisibleItemPosition and setFirstVisibleItemPosition to maintain the scroll position.
     */
    @Override
    public void setTitleTextEllipsizeMarqueeEnable(boolean isEnable)
    {
        //select the title text so can automatically marquee
        enableTitleEllipsizeMarqee=isEnable;
    }

    /**
     * OnScrollListener implement
     */
    private class InternalScrollListenerImpl extends OnScrollListener
    {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            mScrollState=newState;
            switch(mScrollState)
            {
                case SCROLL_STATE_SETTLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // When scrolling stops, fires the data-end event if the last item is fully
                    // visible and the event has not fired since the last notifyDataSetChanged.
                    if(isDataReachedEndEventFired==false && mDataReachEndListener!=null && checkLastVisibleItemPositionAtEndOfList()==true) {
                        isDataReachedEndEventFired=true;
                        mDataReachEndListener.OnDataEndReached(mDataPool.realSize());
                    }
                    break;
                case SCROLL_STATE_DRAGGING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // During a drag the same check runs on every scroll step; steps while settling or idle
            // skip it.
            switch(mScrollState)
            {
                case SCROLL_STATE_SETTLING:
                    break;
                case SCROLL_STATE_IDLE:
                    break;
                case SCROLL_STATE_DRAGGING:
                    if(isDataReachedEndEventFired==false && mDataReachEndListener!=null && checkLastVisibleItemPositionAtEndOfList()==true) {
                        // Fires once per data set, like the idle case.
                        isDataReachedEndEventFired=true;
                        mDataReachEndListener.OnDataEndReached(mDataPool.realSize());
                    }
                    break;
            }
        }
    }

    /**
     * One shared listener for every info icon. It gets the holder from the icon's tag and reports
     * the item's order along with the whole item view.
     */
    private class ItemInfoClickListenerImpl implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            QBU_BaseViewHolder mHolder=(QBU_BaseViewHolder) v.getTag();
            QBU_FolderItemInfo mInfo=(QBU_FolderItemInfo) mHolder.mTag;
            if(mItemInfoClickListener!=null)
            {
                mItemInfoClickListener.OnItemInfoClick(mInfo.order,mHolder.itemView,mInfo.getAttached());
            }
        }
    }
}
