/*
 * Shows one blocklist entry. setData turns the entry's "type", "remainingTime" and "IP" values
 * into text for three views and keeps the map and position, and a remove button reports them to a
 * registered listener. The child views are looked up on the first setData, after the row's layout
 * has been inflated. The remove-enable flag has to be set before the two-argument setData, which
 * shows or hides the button from it.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class SystemToolsBlockingListItem extends RelativeLayout
{
	
	private ActionNotifyListener listener;
	private ImageButton btnRemoveItem;
	
	private HashMap<String , Object> message;
	private TextView textview_blockingip;
	private TextView textview_blockingtype;
	private TextView textview_remaintime;
	private int position;
	
	/**
	 * Defaults to hidden; the adapter sets it before each bind.
	 */
	private boolean itemRemoveEnable = false;
	public static final int COMMAND_REMOVE_BLOCKING_ITEM = 0;

	private Context mContext;

	public SystemToolsBlockingListItem(Context context)
	{
		super(context);
		mContext = context;
	}

	public SystemToolsBlockingListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SystemToolsBlockingListItem(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void init()
	{	
	    textview_blockingip = (TextView)findViewById(R.id.textview_blockingip);
        textview_blockingtype = (TextView)findViewById(R.id.textview_blockingtype);
        textview_remaintime = (TextView)findViewById(R.id.textview_remaintime);
        btnRemoveItem = (ImageButton)findViewById(R.id.btn_remove_ip_address);
        btnRemoveItem.setOnClickListener(new RemoveItemOnClicklistener());
	}

	public void setData(HashMap<String, Object> message) {
		// The lookup happens once, on first use, because the children exist only after inflation.
		if(textview_blockingip == null || textview_blockingtype == null || textview_remaintime == null){
			init();
		}
		String type = (String)message.get("type");
		// Matched with contains, checking the host type first; an unknown type is logged and shown
		// as its raw text.
		if(type.contains("IP_SEC_HOST"))
			type = getResources().getString(R.string.str_single_ip_address);
		else if(type.contains("IP_SEC_NETWORK"))
			type = getResources().getString(R.string.str_network);
		else if(type.contains("IP_SEC_INTERVAL"))
			type = getResources().getString(R.string.str_ip_range);
		else
		    DebugLog.log("block list type = " + type);
		String remainingtime = (String)message.get("remainingTime");
		// Every "m" and every "h" is replaced with the localized unit, so "30m" becomes "30"
		// followed by the minutes string.
		remainingtime = remainingtime.replace("m", getResources().getString(R.string.str_min));
		remainingtime = remainingtime.replace("h", getResources().getString(R.string.str_hour));
		// Only the exact value "0" means the block never expires.
		if(remainingtime.equals("0"))
			remainingtime = getResources().getString(R.string.str_block_forever);
	    textview_blockingip.setText((String)message.get("IP"));
	    textview_blockingtype.setText(type);
	    textview_remaintime.setText(remainingtime);
		this.message = message;
	}
	
	public void setData(HashMap<String, Object> message, int position)
	{
	    setData(message);
	    this.position = position;
	    if(itemRemoveEnable)
	    {
	        btnRemoveItem.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	        btnRemoveItem.setVisibility(View.INVISIBLE);
	    }
	}	
	class RemoveItemOnClicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
		    DebugLog.log("listener = " + listener);
			if(listener!=null)
	        {
	            // Sends a new map with the same entries, so the listener can change it without
	            // altering the row's stored map.
	            listener.actionExecuted(COMMAND_REMOVE_BLOCKING_ITEM, position, new HashMap<String,Object>(message));
	            
	        }
		}
	}
	
	public interface ActionNotifyListener
	{
	    /**
	     * command is COMMAND_REMOVE_BLOCKING_ITEM when the remove button is tapped, and position
	     * is the index from the last bind.
	     */
	    void actionExecuted(int command, int position, HashMap<String, Object> message);
	}
	
	public void setActionNotifyListener(ActionNotifyListener listener)
	{
	    this.listener = listener;
	}
	
	public void setItemRemoveEnable(boolean value)
	{
	    itemRemoveEnable = value;
	}
}
