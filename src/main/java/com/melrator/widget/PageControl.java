/*
 * A row of toggle-button dots that acts as a page indicator with one dot checked. setPageNumber
 * must run before setCurrentPage, which checks one dot and unchecks the rest. The class listens to
 * its own dots. When the user checks another dot, the current page moves and is reported through
 * PageControlPageChangedListener. When the user unchecks the current dot, the check is restored.
 */
package com.melrator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

public class PageControl extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	private int currentpage = 0;
	private ToggleButton[] page_dot_arr;
	private PageControlPageChangedListener listener;
	
	public PageControl(Context context)
	{
		super(context);
	}
	public PageControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setPageNumber(Context content,int pagenum)
	{
		// Dots are 15x15 pixels with a 10 px gap before every dot except the first. Each dot's ID
		// equals its index.
		page_dot_arr = new ToggleButton[pagenum];
		for (int j = 0; j < page_dot_arr.length; j++)
		{
			// each dot gets its own params so the margins stay per dot
			LinearLayout.LayoutParams device_pc_pagecontrol_page_li = new LinearLayout.LayoutParams(15,15);
			page_dot_arr[j] = new ToggleButton(content);
			page_dot_arr[j].setId(j);
			page_dot_arr[j].setBackgroundResource(R.drawable.btn_pagecontrol_page_checkstate);
			// Empty on and off texts leave only the background drawable visible.
			page_dot_arr[j].setTextOff("");
			page_dot_arr[j].setTextOn("");

			page_dot_arr[j].setOnCheckedChangeListener(this);
			if(j==0){
				device_pc_pagecontrol_page_li.leftMargin = 0;
				addView(page_dot_arr[j],device_pc_pagecontrol_page_li);
			}
			else{
				device_pc_pagecontrol_page_li.leftMargin = 10;
				addView(page_dot_arr[j],device_pc_pagecontrol_page_li);
			}
		}		
	}
	public void setCurrentPage(int currentpage)
	{
		// Pages past the last dot wrap to 0; for example, with 3 dots, page 5 selects dot 0.
		if(currentpage > page_dot_arr.length - 1)
			this.currentpage = 0;
		else
			this.currentpage = currentpage;
		for (int l = 0; l < page_dot_arr.length; l++)
		{
			// Each setChecked call here fires onCheckedChanged. Because this.currentpage is
			// already updated, those callbacks see either the current dot being checked or other
			// dots being unchecked, and neither case notifies or recurses.
			if(l == this.currentpage)
					page_dot_arr[l].setChecked(true);
			else
				page_dot_arr[l].setChecked(false);
		}
	}
	public void setPageControlPageChangedListener(PageControlPageChangedListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		DebugLog.log("buttonView = "+buttonView+" isChecked = "+isChecked);
		if(isChecked)
		{
			// Identity search for the dot that fired; it stays -1 for a button that is not one of
			// the current dots.
			int index = -1;
			for (int l = 0; l < page_dot_arr.length; l++)
			{
				if(page_dot_arr[l] == buttonView)
				{
					index = l;
				}
			}
			if(index != -1 && index != currentpage)
			{
				currentpage = index;
				// currentpage is assigned before setCurrentPage so the nested callbacks find index
				// equal to currentpage and stop there.
				setCurrentPage(currentpage);
				if(listener != null)
					listener.notifypagechanged(currentpage);
			}
		}
		else
		{
			// the current page's dot cannot be unchecked by the user
			if(buttonView == page_dot_arr[currentpage])
			{
				buttonView.setChecked(true);
			}
		}
		
	}
	public interface PageControlPageChangedListener
	{
		void notifypagechanged(int page);
	}
}
