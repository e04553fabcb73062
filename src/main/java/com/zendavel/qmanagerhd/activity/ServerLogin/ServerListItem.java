/*
 * A list row view that shows a server's name, host IP and user name and reports taps back through
 * Handler messages. Its child views are found and its listeners attached when the first text
 * setter runs, after the layout has been inflated. A click on the row, a long click on the row and
 * a click on the more-edit button each send a Message whose arg1 is the row's position to the
 * matching handler, if one is set.
 */
package com.zendavel.qmanagerhd.activity.ServerLogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class ServerListItem extends RelativeLayout
{	
	/**
	 * Set by the adapter and sent as arg1 in every message, so receivers can look the server up by
	 * index.
	 */
	public int position;
	
	private TextView mTextViewServerName = null;
	private TextView mTextViewHostIp = null;
	private TextView mTextViewUserName = null;
	private Button mServerMoreEdit;
	private Handler mServerMoreEditNotifyHandler;
	private Handler mClickItemNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	
	/**
	 * The server map for this row, kept only so callers can get it back through getServerData.
	 */
	private HashMap<String, Object> serverdata;
	
	public ServerListItem(Context context)
	{
		super(context);		
	}

	public ServerListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ServerListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	// Views are looked up lazily, on the first setter call after inflation
	private void init()
	{		
		mTextViewServerName = (TextView)findViewById(R.id.textview_servername);
		mTextViewHostIp = (TextView)findViewById(R.id.textview_hostip);
		mTextViewUserName = (TextView)findViewById(R.id.textview_username);
		mServerMoreEdit = (Button)findViewById(R.id.button_ServerMoreEdit);
		// The more-edit button is optional in the layout; without it the row sends only click and
		// long-click messages.
		if(mServerMoreEdit != null){
			mServerMoreEdit.setOnClickListener(serverMoreEditEvent);
		}
		// These listeners sit on the whole row, separate from the button's own listener.
		setOnClickListener(onClickEvent);
		setOnLongClickListener(onLongClickEvent);
	}
	
	public void setServerName(String servername)
	{
		if(mTextViewServerName == null){
			init();
		}
		mTextViewServerName.setText(servername);
	}
	
	public void setServerHostIP(String serverhostip)
	{
		if(mTextViewHostIp == null){
			init();
		}
		mTextViewHostIp.setText(serverhostip);
	}
	
	public void setServerUsername(String serverusername)
	{
		if(mTextViewUserName == null){
			init();
		}
		mTextViewUserName.setText(serverusername);
	}
	
	public void setServerData(HashMap<String, Object> serverdata)
	{
		this.serverdata = serverdata;
	}
	
	public HashMap<String, Object> getServerData()
	{
		return this.serverdata;
	}
	
	public void setServerMoreEditNotifyHandler(Handler serverMoreEditNotifyHandler){
		mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
	}
	
	public void setClickItemNotifyHandler(Handler clickHandler){
		mClickItemNotifyHandler = clickHandler;
	}
	
	public void setLongClickItemNotifyHandler(Handler longClickHandler){
		mLongClickItemNotifyHandler = longClickHandler;
	}
	
	private OnClickListener serverMoreEditEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(mServerMoreEditNotifyHandler != null)
			{
				// Message.obtain takes a message from the shared pool; the null check guards the
				// send.
				Message msg = Message.obtain();
				if(msg != null){
					msg.arg1 = position;
					mServerMoreEditNotifyHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private OnClickListener onClickEvent = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(mClickItemNotifyHandler != null)
			{
				Message msg = Message.obtain();
				if(msg != null){
					msg.arg1 = position;
					mClickItemNotifyHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private OnLongClickListener onLongClickEvent = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View view) {
			if(mLongClickItemNotifyHandler != null)
			{
				Message msg = Message.obtain();
				if(msg != null){
					msg.arg1 = position;
					mLongClickItemNotifyHandler.sendMessage(msg);
					// Returning true consumes the long press, so the platform does not also fire
					// the row's click.
					return true;
				}
			}
			// With no handler set the long press is not consumed and normal touch handling goes
			// on.
			return false;
		}
	};
}
