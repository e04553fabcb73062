/*
 * Builds the pages of a swipeable welcome tutorial. The constructor inflates one page per drawable
 * id, decodes that page's image, sets its title and detail text, and keeps the views and bitmaps
 * in two parallel lists. The ViewPager then only attaches and detaches these prebuilt views by
 * position through instantiateItem and destroyItem, so pages are never rebuilt while paging. The
 * bitmaps sit in a public list so a caller can still reach them after construction.
 */
package com.zendavel.qmanagerhd.activity.MainMenu;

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
    /**
     * Prebuilt page views indexed by page position; instantiateItem and destroyItem both look
     * pages up here.
     */
    private ArrayList<View> mViewLists = new ArrayList<View>();
    /**
     * Decoded images in the same order as mViewLists, one per page.
     */
    public ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

    private String[] mTextTitle;
    private String[] mTextDetail;

    /**
     * Page i pairs pics[i] with title string i and detail string i, so pics may hold at most five
     * entries, the length of the two text arrays.
     */
    public ViewPagerAdapter(Context context, int[] pics, int imageW, int imageH, double screenInch) {
        mTextTitle = new String[]{
                context.getResources().getString(R.string.tutorial_title_page1),
                context.getResources().getString(R.string.tutorial_title_page2),
                context.getResources().getString(R.string.tutorial_title_page3),
                context.getResources().getString(R.string.tutorial_title_page4),
                context.getResources().getString(R.string.tutorial_title_page5)
        };
        mTextDetail = new String[]{
                context.getResources().getString(R.string.str_welcome_info_page_one),
                context.getResources().getString(R.string.str_welcome_info_page_two),
                context.getResources().getString(R.string.str_welcome_info_page_three),
                context.getResources().getString(R.string.str_welcome_info_page_four),
                context.getResources().getString(R.string.tutorial_detail_page5)
        };
        DebugLog.log("ViewPagerAdapter screenInch:"+screenInch);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pics.length; i++) {
            // Inflated with no parent; the ViewPager becomes its parent later, in instantiateItem.
            View view = inflater.inflate(R.layout.hd_widget_welcome_page, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_content);
            Bitmap bitmap = readBitMap(context, pics[i]);
                img.setImageBitmap(bitmap);
            TextView textTitle = (TextView) view.findViewById(R.id.textview_introduction);
            textTitle.setText(mTextTitle[i]);

            TextView textDetail = (TextView) view.findViewById(R.id.textview_detail);
            textDetail.setText(mTextDetail[i]);
            mViewLists.add(view);
            mBitmapList.add(bitmap);
        }
    }

    /**
     * Decodes a raw resource at full size (sample size 1) as RGB_565, which uses two bytes per
     * pixel instead of the four of ARGB_8888. The stream is closed whether decoding returns or
     * throws, and a failed close is only logged. BitmapFactory returns null when the data cannot
     * be decoded, and that null is handed back as is.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;

        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.log("readBitMap close failed:" + e);
            }
        }
    }

    /**
     * Detaches the page's view but keeps it in mViewLists, so instantiateItem can reattach the
     * same instance later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViewLists.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return mViewLists != null ? mViewLists.size() : 0;
    }

    /**
     * Adds the stored view at index 0 of the pager and returns the view itself as the page key,
     * which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViewLists.get(position), 0);
        return mViewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No paging state is saved, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
