/*
 * Runs the swipeable introduction: a ViewPager of tutorial images with a row of dot indicators
 * kept in step with the current page. Page changes arrive through onPageSelected and dot taps
 * through onClick; both reach setCurDot, which moves the disabled, selected state from one dot to
 * another. onPageSelected also swaps Start and Skip so Start appears only on the last page. Start
 * and Skip share startbtnEvent, which records the tutorial as seen and opens Login when servers
 * exist, or the server search screen otherwise. Opened from the About page it keeps an action bar
 * with an up button and leaves both buttons alone.
 */
package com.zendavel.qmanagerhd.about;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.login.ViewPagerAdapter;
import com.zendavel.qmanagerhd.model.NASSettingForm;
import com.zendavel.qmanagerhd.servermanager.SearchServerCommon;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.debugtools.DebugLog;

public class TutorialActivity extends CommonActionBarActivity implements  View.OnClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Five pages in the default build; the four-entry list is used when either SystemConfig build
	 * flag checked below is set, and its length then becomes dotCount.
	 */
	private static final int[] pics = { R.drawable.in_browser,
			R.drawable.in_manage, R.drawable.in_online_users,
			R.drawable.in_login, R.drawable.in_moreinformation};
	private static final int[] pics_fujitsu_generic = { R.drawable.in_browser, R.drawable.in_manage, R.drawable.in_online_users, R.drawable.in_login};
    private static final int DIALOG_CONFIRM_EXIT = 0;

	/**
	 * Static, so one value is shared by every instance and lasts until something resets it; it is
	 * read in initMainFrameControl and onPageSelected.
	 */
	public static boolean isFromAboutPage=false;
    private int secondLaunch = 0;

	private boolean mSystemExit = false;
	private int mImageWidth = 0;
	private int mImageHeight = 0;

	// 底部小点图片
	private ImageView[] dots;
	/**
	 * Only a starting value; initDots overwrites it with the length of whichever image list is in
	 * use.
	 */
	int dotCount = pics.length;
	// 记录当前选中位置
	private int currentIndex;

	private ViewPager mViewPager;
	private ViewPagerAdapter mVPAdapter;
	private View.OnClickListener startbtnEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays 0 if the server controller throws, so the user then goes to the search page
			// unless isTASDevice is true.
			int serverCountNew = 0;
			SharedPreferences mPreferences = getSharedPreferences(SystemConfig.preferencesName, Context.MODE_PRIVATE);

            try
            {
                QBW_ServerController serverController=new QBW_ServerController(TutorialActivity.this);
                serverCountNew=serverController.getServerListDataCount();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

			Intent intent = new Intent();
			intent.putExtra("server", SelServer);

            Login.useAutoLogin= NASSettingForm.readAutoLoginInfo(TutorialActivity.this);
            DebugLog.log("serverCountNew = " + serverCountNew);
			if (serverCountNew > 0 || QCL_BoxServerUtil.isTASDevice())
			{
				// servers are already known, go to Login Activity
				SystemConfig.ALREADY_INSTALLED = true;
				// Persists the installed flag as well as setting the static SystemConfig value, so
				// later launches can read it from preferences.
				mPreferences.edit().putBoolean("already_installed", true).commit();
				
				intent.setClass(TutorialActivity.this, Login.class);
			} else {
				// no server yet, go to search server page
				intent.setClass(TutorialActivity.this, SearchServerCommon.class);
			}

			try {

				SharedPreferences settings = getSharedPreferences("QBU_TUTORIAL_PROPERTY", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = settings.edit();

				// Setting bFirstIn to false in QBU_TUTORIAL_PROPERTY marks the tutorial as seen; a
				// failure here is printed and navigation continues anyway.
				editor.putBoolean("bFirstIn", false);

				editor.commit();

			} catch (Exception e) {

				e.printStackTrace();

			}

			startActivity(intent);
			// Finishing here keeps the tutorial out of the back stack behind the next screen.
			finish();
		}
	};

	SharedPreferences preferences;

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_tutorial;
	}

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		
		// The shorter screen side is passed as both width and height, giving square images, e.g.
		// 1080x1920 gives 1080x1080.
		mImageWidth = calcGridViewColumnWidth();
		DebugLog.log("mImageWidth:"+mImageWidth);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		if (SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion) {			
			// With four pages the fifth dot view is hidden so the row matches the page count.
			mVPAdapter = new ViewPagerAdapter(this, pics_fujitsu_generic, mImageWidth, mImageWidth, getScreenInch());		
			((ImageView) findViewById(R.id.dot5)).setVisibility(View.GONE);
		}else{
			mVPAdapter = new ViewPagerAdapter(this, pics, mImageWidth, mImageWidth, getScreenInch());
		}
		
		mViewPager.setAdapter(mVPAdapter);

		mViewPager.setOnPageChangeListener(this);

		View btnStart = findViewById(R.id.button_Start);
		btnStart.setOnClickListener(startbtnEvent);
		
		View btnSkip = findViewById(R.id.button_Skip);
		btnSkip.setOnClickListener(startbtnEvent);
		
        if (mActionBar != null)
        {
        	if(!isFromAboutPage){
        		mActionBar.hide();	
        	}else{
        		mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);
                mActionBar.setTitle(com.zendavel.qtshttp.R.string.introduction);
        	}
            
        }
		
		mSystemExit = false;
		preferences = getSharedPreferences(SystemConfig.preferencesName, Context.MODE_PRIVATE);
		initDots();
		
		return true;
	}

	/**
	 * Recycles every bitmap the adapter holds and then clears the list so no recycled bitmap stays
	 * reachable through it; relies on mVPAdapter having been set in initMainFrameControl.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		int i = 0;
		for (i = 0; i < mVPAdapter.mBitmapList.size(); i++) {
			mVPAdapter.mBitmapList.get(i).recycle();
		}
		mVPAdapter.mBitmapList.clear();
		
		// mSystemExit only causes a log line here.
		if (mSystemExit) {
			DebugLog.log("onDestroy   System.exit(0)");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				 finish();
		        return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}
	}

	/**
	 * Returns the shorter screen side whatever the orientation, e.g. 1920x1080 in landscape still
	 * gives 1080.
	 */
	private int calcGridViewColumnWidth() {
		int vWidth, vHeight, vMinWidth;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		vWidth = dm.widthPixels;
		vHeight = dm.heightPixels;
		
		if (vHeight > vWidth)
			vMinWidth = vWidth;
		else
			vMinWidth = vHeight;
		
		return vMinWidth;
	}
	
	/**
	 * Estimates the diagonal in inches two ways and returns the larger.
	 */
	private double getScreenInch(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// xdpi and ydpi are floats, so these ratios keep their fractions: 1080/400 = 2.7 and
		// 1920/400 = 4.8 give about 5.51.
		double screenInches = Math.sqrt(Math.pow(
				dm.widthPixels / dm.xdpi, 2)
				+ Math.pow(dm.heightPixels
						/ dm.ydpi, 2));

		// densityDpi is an int, so each ratio is truncated: with 480 dpi, 1080/480 = 2 and
		// 1920/480 = 4 give about 4.47; the larger result, here 5.51, is returned.
		double screeninches = Math.sqrt(Math.pow(
				dm.widthPixels / dm.densityDpi, 2)
				+ Math.pow(dm.heightPixels
						/ dm.densityDpi, 2));
		
		if(screenInches < screeninches){
			screenInches = screeninches;
		}
		
		return screenInches;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// secondLaunch is never changed from 0 in this class, so back always sets mSystemExit;
			// the screen finishes and the event still goes to the default handling.
			if (secondLaunch != 1) {
				mSystemExit = true;
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

	/*
	 * 初始化小圆点
	 */
	private void initDots() {
		// Expects the docFrame layout to hold at least dotCount ImageView children, taken in order
		// from index 0.
		LinearLayout ll = (LinearLayout) findViewById(R.id.docFrame);
		if (SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion) {
			dotCount = pics_fujitsu_generic.length;
		}else{
			dotCount = pics.length;
		}
		
		// The dots array length always matches the page count in use, which bounds checks in
		// setCurView and setCurDot rely on.
		dots = new ImageView[dotCount];

		// 循环取得小点图片
		for (int i = 0; i < dotCount; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true); // 都设为灰色
			dots[i].setOnClickListener(this);
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
		}

		// Dot 0 is marked selected by hand, so the onPageSelected(0) call below returns early in
		// setCurDot and only sets the Start and Skip visibility for page 0.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false); // 设置为白色，即选中状态
		onPageSelected(0);
	}

	/*
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		// Positions outside 0 to dotCount-1 are ignored; a page change made here is reported back
		// through onPageSelected by the pager listener.
		if (position < 0 || position >= dotCount) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/*
	 * 这只当前引导小点的选中
	 */
	private void setCurDot(int positon) {
		// Returns early for out-of-range positions and when the position is already selected, so
		// repeated calls for the same page do nothing.
		if (positon < 0 || positon > dotCount - 1 || currentIndex == positon) {
			return;
		}
		// The new dot is marked selected before the old one is reset, then currentIndex moves;
		// e.g. going from 0 to 2 disables dot 2 and re-enables dot 0.
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	// 当滑动状态改变时调用
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	// 当当前页面被滑动时调用
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 当新的页面被选中时调用
	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setCurDot(position);
		// Opened from the About page, Start and Skip keep whatever visibility the layout gives
		// them.
		if (!isFromAboutPage) {
			View v;			
			v = findViewById(R.id.button_Start);			
			if (v != null) {
				// Start shows only on the last page, e.g. page 3 of four; Skip below does the
				// opposite.
				v.setVisibility((position == dotCount - 1) ? View.VISIBLE: View.GONE);				
			}
			
			v = findViewById(R.id.button_Skip);			
			if (v != null) {
				v.setVisibility((position == dotCount - 1) ? View.GONE: View.VISIBLE);				
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the index set in initDots and is unboxed here.
		int position = (Integer) v.getTag();
		setCurView(position);
		// If the pager listener has already moved the dot, this call returns early because
		// currentIndex already matches.
		setCurDot(position);
	}

	/**
	 * Same display-message handling as elsewhere: reads "message" from the extras, holds a wake
	 * lock only while the toast is queued, then releases it.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		NotificationManager nm;

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.log("context = " + context);	
			DebugLog.log("intent = " + intent);
		
			String newMessage = intent.getExtras().getString("message");
		
			// Wake up phone
			WakeLocker.acquire(TutorialActivity.this);
		
			DebugLog.log("newMessage = " + newMessage);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.new_message) + " : "	+ newMessage,
					Toast.LENGTH_LONG).show();
			WakeLocker.release();
			System.out.println("Work?!");
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered in onResume and unregistered in onPause, so broadcasts are shown only while
		// this screen is in the foreground; errors from either call are printed and swallowed.
		try {
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
