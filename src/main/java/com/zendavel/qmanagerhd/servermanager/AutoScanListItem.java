/*
 * A row view for one scanned server, showing its name, host and icon. A click posts a Message to
 * the handler supplied by the adapter, with the row's position in arg1. Child views are looked up
 * on first use rather than in the constructor, and setPosition must be called on every bind so
 * that a recycled row reports its current index.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

public class AutoScanListItem extends LinearLayout  {
	private TextView tv_name_autoscan;
	private TextView tv_hostip;
	private ImageView iconView;
	private Handler mClickItemNotifyHandler;
	// Sends the position of this item to the click handler
	private OnClickListener onClickEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(mClickItemNotifyHandler != null){
				// Message.obtain hands back a cleared pooled message; only arg1 is set here, so
				// what stays 0.
				Message msg = Message.obtain();
				if(msg != null){
					msg.arg1 = position;
					mClickItemNotifyHandler.sendMessage(msg);
				}
			}
		}
	};
	private View previousTouchItemView;
	private int position;
	
	public AutoScanListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(onClickEvent);
	}
	
	/**
	 * Runs lazily because the constructor runs before the inflated children are attached, and
	 * findViewById would return null at that point.
	 */
	private void init(){
		tv_name_autoscan = (TextView)findViewById(R.id.tv_name_autoscan);
		tv_hostip = (TextView)findViewById(R.id.tv_hostip);
		iconView = (ImageView)findViewById(R.id.iv_icon_autoscan);
	}
	public void setPosition(int p){
		position = p;
	}
	
	public void setServerName(String sServerName){
		if(tv_name_autoscan == null)
			init();
		this.tv_name_autoscan.setText(sServerName);
	}
	
	public void setServerHost(String sServerIP){
		if(tv_hostip == null)
			init();
		this.tv_hostip.setText(sServerIP);
	}
	
	public void setClickItemNotifyHandler(Handler clickHandler){
		mClickItemNotifyHandler = clickHandler;
	}

	class ItemOnTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View item, MotionEvent event) {
			switch (event.getAction()) { // 根據動作來執行代碼
		    case MotionEvent.ACTION_DOWN:
		    	AutoScanListItem.this.setBackgroundColor(getResources().getColor(com.zendavel.qtshttp.R.drawable.transferItemBackgroundColor_press));
		    	previousTouchItemView = AutoScanListItem.this;
		        break;
		    default:
		    	previousTouchItemView.setBackgroundColor(getResources().getColor(com.zendavel.qtshttp.R.drawable.transferItemBackgroundColor));
		    	AutoScanListItem.this.setBackgroundColor(getResources().getColor(com.zendavel.qtshttp.R.drawable.transferItemBackgroundColor));
		        break;
		    }
			return false;
		}
	}
	
	/**
	 * iconView is set only by init, so setServerName or setServerHost must run first, as the
	 * adapter does.
	 */
	public void setImageResource(int resid){
		iconView.setImageResource(resid);
	}
}
