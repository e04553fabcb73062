/*
 * Shows one log record as a list row, where the record is a map with string keys. setData looks up
 * the child views and fills them in one of two layouts, chosen by the log type (event or
 * connection). It sets the icon from the record's "type" value and keeps both the map and the log
 * type. A tap on the row or on its icon button then hands those two values to the
 * ShowDetailNotifyListener.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class SystemMessageItem extends RelativeLayout {
	public static final int EVENTLOG	= 0;
	public static final int CONNECTIONLOG   = 1;
	/**
	 * Static, so every row shares it; init overwrites it from a dimension resource, and 40 remains
	 * only if that lookup fails.
	 */
	private static int PADDING_RIGHT = 40;
	private static final int IMG_TYPE_ERROR = R.drawable.ic_error;
	private static final int IMG_TYPE_WARNING = R.drawable.ic_warning;
	private static final int IMG_TYPE_INFO = R.drawable.ic_info;
	
	private TextView textview_servername;
	private TextView textview_content;
	private TextView textviewAccessResource;
	private TextView textview_user;
	private TextView textview_serverip;
	private TextView textview_time;
	private ImageButton img_showdetail;
	/**
	 * "0", "1" and "2" select the info, warning and error icons; any other value leaves the icon
	 * as it was.
	 */
	private String type = "0";
	private int logtype = EVENTLOG;
	private HashMap<String, Object> message;
	private ShowDetailNotifyListener listener;
	
	public SystemMessageItem(Context context) {
		super(context);
	}
	
	public SystemMessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemMessageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(){
		textview_servername = (TextView)findViewById(R.id.textview_servername);
		textview_content = (TextView)findViewById(R.id.textview_content);
		textviewAccessResource = (TextView)findViewById(R.id.textView_accessResource);
		textview_user = (TextView)findViewById(R.id.textview_user);
		textview_serverip = (TextView)findViewById(R.id.textview_serverip);
		textview_time = (TextView)findViewById(R.id.textview_time);
		img_showdetail = (ImageButton)findViewById(R.id.imgbtn_showdetail);
		
		// One listener instance serves both the icon button and the whole row, so both taps behave
		// the same.
		btn_showdetail_onclicklistener showdetailonclicklistener = new btn_showdetail_onclicklistener();
		img_showdetail.setOnClickListener(showdetailonclicklistener);
		this.setOnClickListener(showdetailonclicklistener);

		try{
			// getDimension gives pixels as a float; rounding gives an int (48.6 becomes 49), which
			// is printed and parsed back to the same int.
			PADDING_RIGHT = Integer.parseInt(String.valueOf(Math.round(getResources().getDimension(R.dimen.preference_widget_width))));

		}catch(Exception e){
			DebugLog.log(e);
		}

	}
	
	private void updateImagebyType(){
		if (img_showdetail == null) init();
	
		if (type.equals("0")) {
			img_showdetail.setImageResource(IMG_TYPE_INFO);
		}
		else if (type.equals("1")) {
			img_showdetail.setImageResource(IMG_TYPE_WARNING);
		}
		else if (type.equals("2")) {
			img_showdetail.setImageResource(IMG_TYPE_ERROR);
		}
	}
	
	/**
	 * init runs on every call, so views are looked up and listeners attached again each time a
	 * recycled row is rebound. A logtype other than EVENTLOG or CONNECTIONLOG changes nothing, and
	 * the stored record stays the previous one.
	 */
	public void setData(HashMap<String, Object> message, int logtype){
		init();
		switch(logtype)
		{
			case EVENTLOG:
				textview_servername.setText((String)message.get("comp"));
				textview_content.setText((String)message.get("desc"));
				// Only event rows set this padding; connection rows do not reset it.
				textview_content.setPadding(0,0, PADDING_RIGHT, 0);
				textviewAccessResource.setVisibility(View.GONE);
				textview_user.setText((String)message.get("user"));
				textview_serverip.setText((String)message.get("ip"));
				String eventlog_date = (String)message.get("date");
				String eventlog_time = (String)message.get("time");
				// Date and time are joined with one space; a missing key shows as the text "null".
				textview_time.setText(eventlog_date + " " + eventlog_time);
				type = (String)message.get("type");
				updateImagebyType();
				
				this.message = message;
				this.logtype = logtype;
				break;
			case CONNECTIONLOG:
				textview_servername.setText((String)message.get("comp"));
				// Connection rows show the service and action values joined by a space, and reveal
				// the resource line that event rows hide.
				textview_content.setText((String)message.get("serv") + " " + (String)message.get("action"));
				textviewAccessResource.setText((String)message.get("res"));
				textviewAccessResource.setVisibility(View.VISIBLE);
				textview_user.setText((String)message.get("user"));
				textview_serverip.setText((String)message.get("ip"));
				String connectlog_date = (String)message.get("date");
				String connectlog_time = (String)message.get("time");
				textview_time.setText(connectlog_date + " " + connectlog_time);
				type = (String)message.get("type");
				updateImagebyType();
				
				this.message = message;
				this.logtype = logtype;
				break;
			default:
				break;
		}
	}
	
	public void setShowDetailNotifyListener(ShowDetailNotifyListener listener)
	{
		this.listener = listener;
	}
	
	class btn_showdetail_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Until setData has stored a record, or while no listener is set, a tap does nothing.
			if (listener != null && message != null)
			{
				listener.showDetail(message, logtype);
			}
		}
	}
	
	public interface ShowDetailNotifyListener{
		public void showDetail(HashMap<String, Object> message, int logtype);
	}

}
