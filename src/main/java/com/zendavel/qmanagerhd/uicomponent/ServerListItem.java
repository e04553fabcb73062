/*
 * A server row view that finds its child views lazily and turns taps into handler messages. The
 * first setter that finds its view field null runs init, which looks up the text views, edit
 * button, edit area and icon and attaches the click, long-click and edit listeners. Each listener
 * sends a Message whose arg1 is mPosition to the matching handler, if one is set, so the receiver
 * learns which row was touched. setImageResource does not run init itself and depends on an
 * earlier setter having done so.
 */
package com.zendavel.qmanagerhd.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class ServerListItem extends RelativeLayout
{
	// Variable
	// Server Name
	private TextView	mTextViewServerName;

	// Server Host IP
	private TextView	mTextViewHostIp;

	// Server User Name
	private TextView	mTextViewUserName;

	// icon
	private ImageView mIconView;
	
	// Handler
	private Handler		mServerMoreEditNotifyHandler;
	private Handler		mClickItemNotifyHandler;
	private Handler		mLongClickItemNotifyHandler;

	private Button		mServerMoreEdit;
	private RelativeLayout mRelativeLayoutServerMoreEdit;
	
	/**
	 * Kept only so that getServerData can return it; nothing in this view reads it.
	 */
	private QCL_Server mServerData;
	
	/**
	 * Public and set by the list adapter on every bind; every message this view sends carries it
	 * as arg1.
	 */
	public int			mPosition;
	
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

	/**
	 * Finds children by id, so it can work only after inflation has attached them. The edit button
	 * and edit area get the listener only when present. Listener fields are initialized before any
	 * constructor body runs, so they exist by the time this is called.
	 */
	private void init()
	{
		
		mTextViewServerName = (TextView) findViewById(R.id.textview_servername);
		mTextViewHostIp = (TextView) findViewById(R.id.textview_hostip);
		mTextViewUserName = (TextView) findViewById(R.id.textview_username);
		mServerMoreEdit = (Button) findViewById(R.id.button_ServerMoreEdit);
		mRelativeLayoutServerMoreEdit = (RelativeLayout) findViewById(R.id.relativeLayout_ServerMoreEdit);
		
		if (mServerMoreEdit != null)
		{
			mServerMoreEdit.setOnClickListener(serverMoreEditEvent);
		}
		
		if (mRelativeLayoutServerMoreEdit != null)
		{
			// The edit area gets the same listener as the button, so a tap on either one sends the
			// same edit message.
			mRelativeLayoutServerMoreEdit.setOnClickListener(serverMoreEditEvent);
		}
		
		setOnClickListener(onClickEvent);
		setOnLongClickListener(onLongClickEvent);
		
		mIconView = (ImageView) findViewById(R.id.img_serverlogin_server);		
	}


	/*
	 * Set Server Name
	 */
	public void setServerName(String servername)
	{
		if (mTextViewServerName == null)
			init();
		mTextViewServerName.setText(servername);
		// Marks the label selected, which a marquee-ellipsized TextView needs before it scrolls;
		// the host and user name setters do the same.
		mTextViewServerName.setSelected(true);
	}

	
	/*
	 * Set Server Host IP
	 */

	public void setServerHostIP(String serverhostip)
	{
		if (mTextViewHostIp == null)
			init();
		mTextViewHostIp.setText(serverhostip);
		mTextViewHostIp.setSelected(true);
	}


	/*
	 * Set Server User Name
	 */
	public void setServerUsername(String serverusername)
	{
		if (mTextViewUserName == null)
			init();
		mTextViewUserName.setText(serverusername);
		mTextViewUserName.setSelected(true);
	}	

	public void setServerData(QCL_Server serverdata)
	{
		mServerData = serverdata;
	}
	/*
	 * Set Edit Button Visible
	 */
	public void showEditButton(boolean show)
	{
		// INVISIBLE hides the button but keeps its space, so the text layout stays the same in
		// both modes.
		if (mServerMoreEdit == null)
			init();
		if (show)
			mServerMoreEdit.setVisibility(View.VISIBLE);
		else
			mServerMoreEdit.setVisibility(View.INVISIBLE);
	}
	
	public QCL_Server getServerData()
	{
		return mServerData;
	}
	
	public void setServerMoreEditNotifyHandler(Handler serverMoreEditNotifyHandler)
	{
		mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
	}
	
	public void setClickItemNotifyHandler(Handler clickHandler)
	{
		mClickItemNotifyHandler = clickHandler;
	}
	
	public void setLongClickItemNotifyHandler(Handler longClickHandler)
	{
		mLongClickItemNotifyHandler = longClickHandler;
	}
	
	private OnClickListener serverMoreEditEvent = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Handlers are read when the click happens, so a handler set after init still receives
			// the message; with none set, the tap does nothing.
			if (mServerMoreEditNotifyHandler != null)
			{
				Message msg = Message.obtain();
				if (msg != null)
				{
					msg.arg1 = mPosition;
					mServerMoreEditNotifyHandler.sendMessage(msg);
				}
			}
		}
	};

	private OnClickListener onClickEvent = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mClickItemNotifyHandler != null)
			{
				Message msg = Message.obtain();
				if (msg != null)
				{
					msg.arg1 = mPosition;
					mClickItemNotifyHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private OnLongClickListener onLongClickEvent = new OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Returns true only when a message was sent, consuming the long press. Otherwise false
			// leaves the press unconsumed, so normal click handling can follow.
			if (mLongClickItemNotifyHandler != null)
			{
				Message msg = Message.obtain();
				if (msg != null)
				{
					msg.arg1 = mPosition;
					mLongClickItemNotifyHandler.sendMessage(msg);
					return true;
				}
			}
			return false;
		}
	};
		
	public void setImageResource(int resid){
		mIconView.setImageResource(resid);
	}

}
