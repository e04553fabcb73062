/*
 * A list row view that shows a server's name, host address and setup state, and reports clicks to
 * Handlers as Messages whose arg1 is the row position. Its child views are looked up lazily: the
 * constructors do nothing extra, and the first call to setServerName, setServerHostIP or
 * setConfigTag runs init. init finds the children and attaches the click, long-click and more-edit
 * listeners. The view also holds the server's data map and a copied list of MAC byte arrays for
 * callers to read back.
 */
package com.zendavel.qmanagerhd.activity.ServerSearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerListItem extends RelativeLayout {
	
	private TextView mTextViewServerName;
	private TextView mTextViewHostIp;
	private TextView mTextViewConfigTag;
	private Button mServerMoreEdit;
	private Handler mClickItemNotifyHandler;
	private Handler mServerMoreEditNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	private HashMap<String, Object> serverdata;
	/**
	 * Written by the adapter on every bind and read by all three listeners when building messages.
	 */
	public int position;
	private ArrayList<byte[]> macList = new ArrayList<byte[]>();
	public ServerListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ServerListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ServerListItem(Context context) {
		super(context);
	}

	/**
	 * Must run after the row's children are inflated, since findViewById searches this view's
	 * subtree.
	 */
	private void init() {
		
		mTextViewServerName = (TextView) findViewById(R.id.textview_servername);
		mTextViewHostIp = (TextView) findViewById(R.id.textview_hostip);
		mTextViewConfigTag = (TextView) findViewById(R.id.textview_config_tag);
		mServerMoreEdit = (Button) findViewById(R.id.button_ServerMoreEdit);
		if (mServerMoreEdit != null)
			mServerMoreEdit.setOnClickListener(serverMoreEditEvent);
		
		this.setOnClickListener(onClickEvent);
		this.setOnLongClickListener(onLongClickEvent);
	}
	/**
	 * Sends nothing when no handler is set; otherwise the handler receives the row position in
	 * arg1.
	 */
	private OnClickListener serverMoreEditEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mServerMoreEditNotifyHandler != null) {
				Message msg = Message.obtain();
				DebugLog.log("mServerMoreEditNotifyHandler msg is: " + msg);
				if (msg != null) {
					msg.arg1 = ServerListItem.this.position;
					mServerMoreEditNotifyHandler.sendMessage(msg);
				}
			}
		}	

	};
	
	/**
	 * Same message shape as the more-edit listener, sent to the item-click handler instead.
	 */
	private OnClickListener onClickEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mClickItemNotifyHandler != null) {
				Message msg = Message.obtain();
				DebugLog.log("mClickItemNotifyHandler msg is: " + msg);
				if (msg != null) {
					msg.arg1 = ServerListItem.this.position;
					mClickItemNotifyHandler.sendMessage(msg);
				}
			}
		}	

	};
	
	private OnLongClickListener onLongClickEvent = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so Android does not also deliver the
			// ordinary click; with no handler set, the long press falls through.
			if (mLongClickItemNotifyHandler != null) {
				Message msg = Message.obtain();
				if (msg != null) {
					msg.arg1 = ServerListItem.this.position;
					mLongClickItemNotifyHandler.sendMessage(msg);
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}	
	};
	
	public void setServerName(String servername) {
		if (mTextViewServerName == null) {
			init();
		}
		mTextViewServerName.setText(servername);
	}
	
	public void setServerHostIP(String serverhostip) {
		if (mTextViewHostIp == null) {
			init();
		}
		mTextViewHostIp.setText(serverhostip);
	}
	
	public void setConfigTag(String serverconfig) {
		DebugLog.log("serverconfig is "+serverconfig);
		if (mTextViewConfigTag == null) {
			init();
		}
		// Only a case-insensitive "false", such as "FALSE", marks the server as not initialized
		// and shows the setup button; null or any other string shows the add button and clears the
		// tag text.
		if (serverconfig != null && serverconfig.equalsIgnoreCase("false")){
			mTextViewConfigTag.setText(getResources().getString(R.string.str_nas_not_initialized));
			   mServerMoreEdit.setBackgroundResource(R.drawable.btn_serversearch_setup);
		}else{
			   mServerMoreEdit.setBackgroundResource(R.drawable.btn_serversearch_add);
			   mTextViewConfigTag.setText("");
		}
	}
	
	public void setServerData(HashMap<String, Object> serverdata) {
		
		this.serverdata=serverdata;
	}

	public HashMap<String, Object> getServerData() {
		return this.serverdata;

	}
	
	public void setServerMoreEditNotifyHandler(Handler clickHandler) {
		mServerMoreEditNotifyHandler = clickHandler;
	}
	
	public void setClickItemNotifyHandler(Handler clickHandler) {

		mClickItemNotifyHandler = clickHandler;
	}
	
	public void setLongClickItemNotifyHandler(Handler longClickHandler) {

		mLongClickItemNotifyHandler = longClickHandler;
	}
	
	public void setMacList( ArrayList<byte[]> macList){
		// recycled views must not keep the previous server's addresses
		this.macList.clear();
		// Copies the references one by one, so later changes to the caller's list do not affect
		// this row, though the byte arrays themselves are shared.
		for (int i=0;i<macList.size();i++){
			this.macList.add(macList.get(i));
		}
	}
	
	/**
	 * Returns the internal list itself, so a caller's edits change this row's stored addresses.
	 */
	public ArrayList<byte[]> getMaArrayList(){
		return this.macList;
	}
}
