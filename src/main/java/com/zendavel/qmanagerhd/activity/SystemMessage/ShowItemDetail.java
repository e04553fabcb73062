/*
 * Activity that shows one system-message entry. The header view is filled from the static message
 * map and logtype, and the detail text is then chosen by logtype. Because both fields are static,
 * the caller sets them before starting the activity, and they remain shared across instances. The
 * up button returns to the previous screen.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class ShowItemDetail extends BaseActivity{
		SystemMessageItem title;
		/**
		 * Holds the entry read by initMainFrameControl; the code here never assigns it.
		 */
		static HashMap<String, Object> message;
		static int logtype = 0;
		@Override
		protected int getIdMainContentLayout() {
			return R.layout.widget_systemmessage_detail;
		}

		@Override
		public boolean initMainFrameControl(Bundle savedInstanceState) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setTitle(R.string.str_system_message);
			// Any exception, such as a null message, is only logged, and the method still returns
			// true.
			try{	
				title = (SystemMessageItem)findViewById(R.id.include_title);
				title.setData(message,logtype);
				
		    	ImageButton imgButton = (ImageButton)title.findViewById(R.id.imgbtn_showdetail);
		    	TextView detail = (TextView)findViewById(R.id.textview_detail);
		    	// For 0 the detail shows "desc"; for 1 it shows "serv" and "action" joined by a
		    	// space; for any other value the header is filled but the detail text and button
		    	// are left as they are.
		    	switch(logtype){
		    	case 0:
		    		
		    		detail.setText((String)message.get("desc"));
		    		// The show-detail button is disabled in both handled cases because the full
		    		// text is already on screen.
		    		imgButton.setEnabled(false);
					imgButton.setClickable(false);
		    		break;
		    	case 1:
		    		
		    		detail.setText((String)message.get("serv")+" "+(String)message.get("action"));
		    		imgButton.setEnabled(false);
					imgButton.setClickable(false);
		    		break;
		    		
		    	}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		DebugLog.log("e = " + e);
	    	}
			return true;
		}
		
		
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	DebugLog.log("item.getItemId() = " + item.getItemId());
	    	switch (item.getItemId()) {
	        // The up arrow acts like the back button.
	        case android.R.id.home:
	        	onBackPressed();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    	}
	    }
}
