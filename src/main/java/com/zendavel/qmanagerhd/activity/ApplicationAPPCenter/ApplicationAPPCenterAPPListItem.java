/*
 * A list row that shows an app's display name, its formatted version and a switch. The child views
 * are looked up lazily on the first setData, setDisplayName or setAPPVersion, after inflation has
 * added them. User toggles reach onCheckedChanged, which forwards them to the listener unless
 * setChecked has just turned on a one-shot suppression through notifychange.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class ApplicationAPPCenterAPPListItem extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener						
{
	private static final int DEFAULT_TEXTSIZE=100;
	private static final boolean DEFAULT_ISCHECKED=false;
	
	private TextView textViewDisplayName = null;
	private TextView textViewAPPVersion = null;
	private SwitchCompat togglebtn=null;

	private Drawable background_drawable;
	/**
	 * Holds the last state reported to onCheckedChanged, and setChecked compares against it.
	 */
	private boolean ischecked;
	private String text;
	private int textsize;
	private ColorStateList textcolor;
	private Drawable togglebtnbackground_drawable;
	private ImageView background;
	private TextView textview;
	private ToggleButtonStateChangedListener listener;
	/**
	 * When false, the next onCheckedChanged skips the listener and then sets this back to true.
	 */
	private boolean notifychange=true;

	private int position=0;
	private HashMap<String, Object> data=null;
	
	public ApplicationAPPCenterAPPListItem(Context context)
	{
		super(context);
	}
	
	public ApplicationAPPCenterAPPListItem(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public ApplicationAPPCenterAPPListItem(Context context, AttributeSet attrs, int defStyle) {  
		super(context,attrs,defStyle);
	}
	
	/**
	 * Must run after the row's children exist, since it looks them up by id within this view.
	 */
	private void init()
	{
		textViewDisplayName = (TextView)findViewById(R.id.textView_DisplayName);
		textViewAPPVersion = (TextView)findViewById(R.id.textView_APPVersion);
		togglebtn=(SwitchCompat)findViewById(R.id.toggleButton_Btn);
		togglebtn.setOnCheckedChangeListener(this);	
	}
	
	public  void setData(HashMap<String, Object> data,int position)
	{
		if(textViewDisplayName == null)
			init();
		
		this.data = data;
		this.position=position;
		String displayname = (String)this.data.get("displayName");
		// The version is inserted into the str_versionname format string.
		String appversion = getResources().getString(R.string.str_versionname,(String)this.data.get("version"));
		
		textViewDisplayName.setText(displayname);
		
		textViewAPPVersion.setText(appversion);
	}
	
	public HashMap<String, Object> getData()
	{
		return data;
	}
	
	// Changes the switch state without notifying the listener
	public void setChecked(boolean isChecked)
	{
		// CompoundButton.setChecked calls the listener only when the state really changes.
		// Skipping equal states keeps notifychange from staying false and hiding the user's next
		// toggle.
		if(ischecked != isChecked)
		{
			notifychange=false;
			togglebtn.setChecked(isChecked);
		}
	}

	
	public boolean isChecked()
	{	
		// Reads the switch itself, not the cached ischecked.
		return togglebtn.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			ischecked = isChecked;
			DebugLog.log("ischecked = "+ischecked+"\nisChecked = "+isChecked);
			if(notifychange&&listener!=null)
				listener.notifyChanged(ischecked,this);
			// Resetting here limits the suppression to exactly one change.
			notifychange = true;
	}

	public interface ToggleButtonStateChangedListener
	{
		void notifyChanged(boolean isChecked,ApplicationAPPCenterAPPListItem view);
	}

	public void setToggleButtonStateChangedListener(
			ToggleButtonStateChangedListener listener) {
		this.listener = listener;
	}
	
	public void setDisplayName(String str)
	{
		if(textViewDisplayName == null)
			init();
		
		if(str != null)
			textViewDisplayName.setText(str);
	}
	
	public void setAPPVersion(String version)
	{
		if(textViewAPPVersion == null)
			init();
			
		if(textViewAPPVersion != null)
			textViewAPPVersion.setText(version);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		// Only the switch changes, and the row's own clickable state stays as it is. init must
		// have run first, or togglebtn is null.
		togglebtn.setClickable(clickable);
	}
}
