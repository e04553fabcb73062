/*
 * A list row with a display name, a switch and a text label that can take the switch's place. It
 * uses the same lazy child lookup and the same one-shot suppression of callbacks from setChecked
 * as the app row, but its listener receives only the new checked state.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class ApplicationAPPCenterApplicationListItem extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener						
{
	private static final int DEFAULT_TEXTSIZE=100;
	private static final boolean DEFAULT_ISCHECKED=false;
	
	private TextView textViewDisplayName = null;
	private SwitchCompat togglebtn=null;
	private TextView togglebtn_textview;

	private Drawable background_drawable;
	private boolean ischecked;
	private String text;
	private int textsize;
	private ColorStateList textcolor;
	private ImageView background;
	private ToggleButtonCheckedStateChangedListener listener;
	private boolean notifychange=true;

	private int position=0;
	private HashMap<String, Object> data=null;
	
	public ApplicationAPPCenterApplicationListItem(Context context)
	{
		super(context);
	}
	
	public ApplicationAPPCenterApplicationListItem(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public ApplicationAPPCenterApplicationListItem(Context context, AttributeSet attrs, int defStyle) {  
		super(context,attrs,defStyle);
	}
	
	private void init()
	{
		textViewDisplayName = (TextView)findViewById(R.id.textView_DisplayName);
		togglebtn=(SwitchCompat) findViewById(R.id.toggleButton_Btn);
		togglebtn.setOnCheckedChangeListener(this);	
		
		// The label that setBtnVisibility shows or hides opposite the switch.
		togglebtn_textview=(TextView)findViewById(R.id.toggleButton_text);
	}
	
	public  void setData(HashMap<String, Object> data,int position)
	{
		if(textViewDisplayName == null)
			init();
		
		this.data = data;
		this.position=position;
		String displayname = (String)this.data.get("displayName");
		getResources().getString(R.string.str_versionname,(String)this.data.get("version"));
		
		textViewDisplayName.setText(displayname);
	}
	
	public HashMap<String, Object> getData()
	{
		return data;
	}
	
	// Changes the switch state without notifying the listener
	public void setChecked(boolean isChecked)
	{
		// Skipping equal states matters because the switch calls back only on a real change, and
		// without a callback notifychange would stay false and hide the next user toggle.
		if(ischecked != isChecked)
		{
			notifychange=false;
			togglebtn.setChecked(isChecked);
		}
	}

	
	public boolean isChecked()
	{	
		return togglebtn.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			ischecked = isChecked;
			if(notifychange&&listener!=null)
				listener.notifyChanged(ischecked);
			// Restores notification after each change, so one setChecked hides exactly one
			// callback.
			notifychange = true;
	}

	public interface ToggleButtonCheckedStateChangedListener
	{
		void notifyChanged(boolean isChecked);
	}

	public void setToggleButtonCheckedStateChangedListener(
			ToggleButtonCheckedStateChangedListener listener) {
		this.listener = listener;
	}
	
	public void setDisplayName(String str)
	{
		if(textViewDisplayName == null)
			init();
		
		if(str != null)
			textViewDisplayName.setText(str);
	}
	
	// Shows the text label in place of the switch when the switch is hidden
public void setBtnVisibility(int visibility){
		
		togglebtn.setVisibility(visibility);
		// INVISIBLE hides the switch and shows the label, and VISIBLE does the reverse. GONE, or
		// any other value, removes both from the layout. init must already have run.
		if(visibility==View.INVISIBLE)
			togglebtn_textview.setVisibility(View.VISIBLE);
		else if(visibility==View.VISIBLE)
			togglebtn_textview.setVisibility(View.INVISIBLE);
		else{
			togglebtn_textview.setVisibility(View.GONE);
		}
			
	}
	
	public TextView getTogglebtn_textview() {
		return togglebtn_textview;
	}
	/**
	 * setBtnVisibility acts on whichever label was set last here.
	 */
	public void setTogglebtn_textview(TextView togglebtn_textview) {
		this.togglebtn_textview = togglebtn_textview;
	}
	@Override
	public void setClickable(boolean clickable) {
		// Changes only the switch, not the row itself.
		togglebtn.setClickable(clickable);
	}
	
}
