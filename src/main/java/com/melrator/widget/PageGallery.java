/*
 * Pairs a Gallery with a PageControl, both found by ID among this layout's children, so there is
 * one dot per adapter item and the dots follow the gallery selection. init registers this object
 * as the gallery's selection listener and as the dots' page-change listener. Most public methods
 * call init when the gallery field is still null. Selecting an item in the gallery moves the
 * checked dot, and tapping a dot selects the matching gallery item.
 */
package com.melrator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.zendavel.qmanager.R;

public class PageGallery extends RelativeLayout implements PageControl.PageControlPageChangedListener,AdapterView.OnItemSelectedListener{

	private Gallery mGallery;
	private PageControl mPageControl;
	private SpinnerAdapter adapter_data;
	private int currentpage = 0;
	public PageGallery(Context context)
	{
		super(context);
	}
	public PageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
    public PageGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    /**
     * Needs the item_gallery and pagecontrol children to exist already; otherwise the first call
     * on a null result throws NullPointerException.
     */
    private void init()
    {
    	mGallery = (Gallery) findViewById(R.id.item_gallery);
    	mGallery.setOnItemSelectedListener(this);
    	mPageControl = (PageControl) findViewById(R.id.pagecontrol);
    	mPageControl.setPageControlPageChangedListener(this);
    }
    /**
     * When the gallery already has items, reset clears the adapter and the dots first, so
     * setPageNumber does not add new dots next to old ones. The remembered page is then applied
     * again, and setCurrentPage wraps it to 0 if the new data is shorter.
     */
    public void setAdapter(Context context, SpinnerAdapter data)
    {
    	if(mGallery == null || mPageControl == null)
    	{
    		init();
    	}
    	adapter_data = data;
    	if(mGallery.getCount() > 0)
    	{
    		reset();
    	}
    	mGallery.setAdapter(adapter_data);
    	mPageControl.setPageNumber(context, data.getCount());
    	setCurrentPage(currentpage);
    }
    public int getCount()
    {
    	if(mGallery == null)
    	{
    		init();
    	}
    	return mGallery.getCount();
    }
    /**
     * Does not call init, so it needs setAdapter or another initializing call first. Example: with
     * 4 items, page 4 becomes 0.
     */
    public void setCurrentPage(int currentpage)
    {
    	Log.d("currentpage",currentpage+" "+(mGallery.getChildCount()-1));
		if(currentpage > mGallery.getCount() - 1)
			currentpage = 0;
		this.currentpage = currentpage;
		// Selects with animation and sets the dot directly instead of waiting for onItemSelected.
		mGallery.setSelection(currentpage,true);
		mPageControl.setCurrentPage(currentpage);
    }
    public void reset()
    {
    	if(mGallery == null || mPageControl == null)
    	{
    		init();
    	}
    	mGallery.setAdapter(null);
    	mPageControl.removeAllViews();
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener)
    {
    	if(mGallery == null)
    	{
    		init();
    	}
    	mGallery.setOnItemClickListener(onitemclicklistener);
    }
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onitemlongclicklistener)
    {
    	if(mGallery == null)
    	{
    		init();
    	}
    	mGallery.setOnItemLongClickListener(onitemlongclicklistener);
    }
    public void performItemLongClick()
    {
    	if(mGallery == null)
    	{
    		init();
    	}
    	// A long-click listener must be set first. The last argument is the selected item's id.
    	mGallery.getOnItemLongClickListener().onItemLongClick(mGallery, mGallery.getSelectedView(), mGallery.getPositionForView(mGallery.getSelectedView()), mGallery.getSelectedItemId());
    }
    /**
     * Returns the selected child View, not the adapter's data item.
     */
    public Object getSelectedItem()
    {
    	if(mGallery == null)
    	{
    		init();
    	}
    	return mGallery.getSelectedView();
    }

	@Override
	public void notifypagechanged(int page) {
    	if(mGallery == null)
    	{
    		init();
    	}
		// This selection does not animate. The onItemSelected call that follows sets the dot that
		// PageControl already holds, so no second page change is reported.
		mGallery.setSelection(page);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the dots in step when the user swipes the gallery.
		mPageControl.setCurrentPage(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
