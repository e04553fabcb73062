/*
 * Row view for one folder pair, holding a source path label and a destination path label. It looks
 * up its two child TextViews on the first setData rather than in a constructor, because when the
 * row is inflated from XML the children are only added after the constructor has run. Recycled
 * rows reuse the views they found.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

public class BackupStatusJobSourceDestinationItem extends RelativeLayout {

	private TextView textview_job_sourcepath;
	private TextView textview_job_destinationpath;
	private Context mContext;
	
	
	public BackupStatusJobSourceDestinationItem(Context context) 
	{
		super (context);
	}

	public BackupStatusJobSourceDestinationItem(Context context, AttributeSet attrs) 
	{
		super (context, attrs);
	}

	public BackupStatusJobSourceDestinationItem(Context context, AttributeSet attrs, int defStyle) 
	{
		super (context, attrs, defStyle);
	}
	
	
	/**
	 * Finds the two path TextViews among this layout's children, so it must run after inflation
	 * has added them.
	 */
	private void init(){ 
		textview_job_sourcepath = (TextView) findViewById(R.id.detail_source_path);
		textview_job_destinationpath = (TextView) findViewById(R.id.detail_destination_path);
	}
	
	public void setData(final Context context, String leftfolder, String rightfolder, final int position) {
		mContext = context;
		DebugLog.log("BackupStatusJobSourceDestinationItem mContext = " + mContext);
		// A null source view means the lookup hasn't run yet, so each row searches its children
		// only on its first bind.
		if(textview_job_sourcepath == null){
			init();
		}
		textview_job_sourcepath.setText(leftfolder);
		textview_job_destinationpath.setText(rightfolder);
	}
	
}
