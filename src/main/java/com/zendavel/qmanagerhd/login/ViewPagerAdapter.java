/*
 * Adapter for the tutorial pager that builds every page up front in its constructor. Each page is
 * inflated from one layout and filled with a decoded image plus a title and detail string picked
 * by the same index. The pager callbacks only attach and detach these prebuilt views, and no state
 * is saved. Decoded bitmaps are kept in a public list in page order, which lets the caller reach
 * them.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {    

	private ArrayList<View> mViewLists = new ArrayList<View>();
	/**
	 * Holds the same order as mViewLists: entry i is the bitmap shown on page i.
	 */
	public ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	private String[] mTextTitle;
	private String[] mTextDetail;
	
	// constructor
	public ViewPagerAdapter(Context context,int[] pics,int standardWidth,int standardHeight, double screeninch) { 
		
		// Titles are read by page index. The fourth page gets the page5 string and the fifth page
		// gets the page4 string.
		mTextTitle = new String[] {
				context.getResources().getString(R.string.tutorial_title_page1),
				context.getResources().getString(R.string.tutorial_title_page2),
				context.getResources().getString(R.string.tutorial_title_page3),
				context.getResources().getString(R.string.tutorial_title_page5),
				context.getResources().getString(R.string.tutorial_title_page4)
		};	

		// Five or more images get five detail strings, and fewer get four. pics must therefore
		// hold at most five entries, because a sixth index overruns both arrays.
		if(pics.length >= 5)
		{
			mTextDetail = new String[] {
				context.getResources().getString(R.string.str_welcome_info_page_one),
				context.getResources().getString(R.string.str_welcome_info_page_two),
				context.getResources().getString(R.string.str_welcome_info_page_three),
				context.getResources().getString(R.string.tutorial_detail_page5),
				context.getResources().getString(R.string.str_welcome_info_page_four)
			};
		}
		else
		{
			mTextDetail = new String[] {
				context.getResources().getString(R.string.str_welcome_info_page_one),
				context.getResources().getString(R.string.str_welcome_info_page_two),
				context.getResources().getString(R.string.str_welcome_info_page_three),
				context.getResources().getString(R.string.tutorial_detail_page5)
			};
		}
		DebugLog.log("ViewPagerAdapter screenInch:"+screeninch);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService
			    (Context.LAYOUT_INFLATER_SERVICE);
		
		//add view
		
		
		for(int index = 0; index < pics.length ; index++){
			View view=null;

                // Inflated without a parent. The view is attached only when instantiateItem adds
                // it to the pager.
                view = inflater.inflate(R.layout.hd_widget_welcome_page, null);
                //set img
		    ImageView img = (ImageView) view.findViewById(R.id.img_content);
		    Bitmap bitmap=readBitMap(context, pics[index]);
		    img.setImageBitmap(bitmap);
 
		  //set textTitle
    		TextView textTitle = (TextView) view.findViewById(R.id.textview_introduction);
    		textTitle.setText(mTextTitle[index]);
			TextView textDetail = (TextView) view.findViewById(R.id.textview_detail);
			textDetail.setText(mTextDetail[index]);

            		mViewLists.add(view);
            		mBitmapList.add(bitmap);            

		}
	}
	
	/**
	 * Decodes a raw image resource at full size (sample size 1) in RGB_565, which uses 2 bytes per
	 * pixel instead of the 4 used by ARGB_8888. It returns null if BitmapFactory cannot decode the
	 * data. The stream is always closed, and a close failure is only logged.
	 */
	public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.log("readBitMap close failed:" + e);
            }
        }
    }

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewLists.get(position));
	}
	
    @Override
	public void finishUpdate(View container) {
	}

	@Override
    public int getCount() {
        return mViewLists!=null?mViewLists.size():0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViewLists.get(position), 0);
        return mViewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {		
	}

	@Override
	public Parcelable saveState() {
		// Returns null because there is no state to restore, since all pages are rebuilt in the
		// constructor.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
